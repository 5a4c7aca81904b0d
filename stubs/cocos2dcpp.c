/*
 * Stand-in for the native game libcocos2dcpp (cocos2d-x, not rebuilt): implements Leidian's two
 * native methods and logs each call through android.util.Log under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_cn_solrelin_jszj_Leidian_jnicallback(JNIEnv *env, jobject self,
		jint conter) {
	char text[64];
	snprintf(text, sizeof text, "jnicallback(%d)", conter);
	logCall(env, text);
}

JNIEXPORT void JNICALL Java_cn_solrelin_jszj_Leidian_quitGame(JNIEnv *env, jobject self,
		jint quiteCode, jint jnicallbackCode) {
	char text[64];
	snprintf(text, sizeof text, "quitGame(%d,%d)", quiteCode, jnicallbackCode);
	logCall(env, text);
}
