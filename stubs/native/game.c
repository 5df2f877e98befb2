/* Stand-in for the game's native (C++) library: it receives the calls that IAPJni declares
 * native and reports each one, with its arguments, through android.util.Log under the tag "Game". */
#include <jni.h>
#include <stdio.h>

static void tell(JNIEnv *env, const char *what)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, what));
}

static void tellInt(JNIEnv *env, const char *name, int value)
{
	char buf[128];
	snprintf(buf, sizeof buf, "%s(%d)", name, value);
	tell(env, buf);
}

static void tellString(JNIEnv *env, const char *name, jstring value)
{
	char buf[512];
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(buf, sizeof buf, "%s(%s)", name, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	tell(env, buf);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPJni_setAdOpenStatus(JNIEnv *env, jclass c, jint status)
{
	tellInt(env, "setAdOpenStatus", status);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPJni_setIsClear(JNIEnv *env, jclass c, jint status)
{
	tellInt(env, "setIsClear", status);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPJni_setGameVersion(JNIEnv *env, jclass c, jstring version)
{
	tellString(env, "setGameVersion", version);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPJni_verifyTheCode(JNIEnv *env, jclass c, jstring code)
{
	tellString(env, "verifyTheCode", code);
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_cpp_IAPJni_orderSuccessGZ(JNIEnv *env, jclass c, jint type, jint shopId, jint shopNum, jint source)
{
	char buf[128];
	snprintf(buf, sizeof buf, "orderSuccessGZ(%d,%d,%d,%d)", type, shopId, shopNum, source);
	tell(env, buf);
	return 0;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPJni_orderFaild(JNIEnv *env, jclass c)
{
	tell(env, "orderFaild()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPJni_orderSuccess(JNIEnv *env, jclass c)
{
	tell(env, "orderSuccess()");
}
