/* native-lib: each native of the app returns the environment variable named after the function
 * (ApiKey() -> $ApiKey, api2() -> $api2 ...), or "" when it is unset. The build and the start
 * command set them for the stand-ins. */
#include <jni.h>
#include <stdlib.h>

static jstring env_value(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

#define NATIVE(cls, name) \
    JNIEXPORT jstring JNICALL Java_com_bramerex_ananduarkaj_Hey_##cls##_##name(JNIEnv *env, jclass clazz) { \
        return env_value(env, #name); \
    }

NATIVE(AppConstant, ProjectId)
NATIVE(AppConstant, ApiKey)
NATIVE(AppConstant, DatabaseUrl)
NATIVE(AppConstant, ApplicationId)
NATIVE(AppConstant, api)
NATIVE(AppConstant, api2)
NATIVE(AppConstant, api3)
NATIVE(AppConstant, api4)
NATIVE(AppConstant, api5)
NATIVE(AppConstant, api6)
NATIVE(AppConstant, api7)
NATIVE(Services_TranslatorApi, stringFromJNI)
NATIVE(Chat_Chat, string)
