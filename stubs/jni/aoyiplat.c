/*
 * Stand-in for the native game, libaoyiplat. It only implements xunbao.OnShareCallBack, and writes
 * what the game received to the Android log under tag "aoyiplat".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_quarevio_game_xunbao_OnShareCallBack(JNIEnv *env, jclass clazz, jstring sRet)
{
	const char *ret = (*env)->GetStringUTFChars(env, sRet, NULL);
	char message[256];
	snprintf(message, sizeof(message), "OnShareCallBack %s", ret);
	(*env)->ReleaseStringUTFChars(env, sRet, ret);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "aoyiplat"), (*env)->NewStringUTF(env, message));
}
