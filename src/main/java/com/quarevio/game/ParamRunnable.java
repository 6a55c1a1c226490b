/*
 * Runnable base that carries one int and one string into run().
 */
package com.quarevio.game;

public abstract class ParamRunnable implements Runnable{
	public int m_nParam;
	public String m_sParam;
	ParamRunnable( int nParam, String sParam )
	{
		m_nParam = nParam;
		m_sParam = sParam;
	}
}
