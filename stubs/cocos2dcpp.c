/* Stand-in for the game's native library libcocos2dcpp.so: each call the Java side makes
 * prints one line with what it got, through Java's System.out. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayString(JNIEnv *env, const char *name, jstring value) {
	char line[512];
	const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	snprintf(line, sizeof line, "%s %s", name, text ? text : "null");
	if (text) (*env)->ReleaseStringUTFChars(env, value, text);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_norsalio_cosmicfantasy_naomic_Purchases(JNIEnv *env, jclass cls, jint item) {
	char line[64];
	snprintf(line, sizeof line, "Purchases %d", (int) item);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_norsalio_cosmicfantasy_naomic_GetUUID(JNIEnv *env, jclass cls, jstring value) {
	sayString(env, "GetUUID", value);
}

JNIEXPORT void JNICALL Java_com_norsalio_cosmicfantasy_naomic_GetLanguage(JNIEnv *env, jclass cls, jstring value) {
	sayString(env, "GetLanguage", value);
}
