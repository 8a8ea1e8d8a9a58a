/* Stand-in for the game's native library libsdiao.so, which is not rebuilt here: it implements
 * every native callback of SDKBase and ShareManager by writing one line to android.util.Log under
 * the tag "sdiao" (the callback's name, then its code and info, and OnPay's order first), so that
 * a run shows what the game would have received. */
#include <jni.h>
#include <stdio.h>

static void LogLine(JNIEnv *env, const char *name, jstring order, int code, int hasCode, jstring info)
{
	char line[4096];
	const char *strOrder = order ? (*env)->GetStringUTFChars(env, order, NULL) : NULL;
	const char *strInfo = info ? (*env)->GetStringUTFChars(env, info, NULL) : "";
	if (strOrder)
		snprintf(line, sizeof(line), "%s %s %d %s", name, strOrder, code, strInfo);
	else if (hasCode)
		snprintf(line, sizeof(line), "%s %d %s", name, code, strInfo);
	else
		snprintf(line, sizeof(line), "%s %s", name, strInfo);
	if (strOrder)
		(*env)->ReleaseStringUTFChars(env, order, strOrder);
	if (info)
		(*env)->ReleaseStringUTFChars(env, info, strInfo);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "sdiao"), (*env)->NewStringUTF(env, line));
}

#define CODE_INFO(cls, name) \
	JNIEXPORT void JNICALL Java_com_zalrefen_mobile_TPub_##cls##_##name(JNIEnv *env, jclass c, jint code, jstring info) \
	{ LogLine(env, #name, NULL, code, 1, info); }

CODE_INFO(SDKBase, OnInit)
CODE_INFO(SDKBase, OnLogin)
CODE_INFO(SDKBase, OnUpdate)
CODE_INFO(SDKBase, OnOpen)
CODE_INFO(SDKBase, OnSave)
CODE_INFO(SDKBase, OnShowStartPage)
CODE_INFO(SDKBase, OnAction)
CODE_INFO(ShareManager, OnShareInit)
CODE_INFO(ShareManager, OnShareSend)

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_TPub_SDKBase_OnPay(JNIEnv *env, jclass c, jstring order, jint code, jstring info)
{
	LogLine(env, "OnPay", order, code, 1, info);
}

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_TPub_SDKBase_OnActionEx(JNIEnv *env, jclass c, jstring name, jint code, jstring info)
{
	LogLine(env, "OnActionEx", name, code, 1, info);
}

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_TPub_SDKBase_OnSaveError(JNIEnv *env, jclass c, jstring info)
{
	LogLine(env, "OnSaveError", NULL, 0, 0, info);
}
