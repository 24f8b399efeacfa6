/* Stands in for the ffmpeg command runner of libffmcmd/libjallefen_ffmcmd (built as libffmcmd): each command
 * array goes to Debian's ffmpeg on a worker thread, which reports the exit status to YyMediaProcessor.onExecuted. */
#include "run.h"
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define CMD_START (-876)

typedef struct {
    JavaVM *vm;
    jclass processor;
    char **argv;
} job;

/* Copies the Java String[] into a NULL-terminated array, asking ffmpeg to print errors only. */
static char **to_argv(JNIEnv *env, jobjectArray array) {
    static const char *quiet[] = {"-hide_banner", "-loglevel", "error"};
    jsize n = (*env)->GetArrayLength(env, array);
    char **argv = calloc(n + 4, sizeof(char *));
    for (jsize i = 0, k = 0; i < n; i++) {
        jstring s = (*env)->GetObjectArrayElement(env, array, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[k++] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
        for (int q = 0; i == 0 && q < 3; q++) argv[k++] = strdup(quiet[q]);
    }
    return argv;
}

static void free_argv(char **argv) {
    for (char **a = argv; *a; a++) free(*a);
    free(argv);
}

static void on_executed(JNIEnv *env, jclass processor, int ret) {
    jmethodID m = (*env)->GetStaticMethodID(env, processor, "onExecuted", "(I)V");
    (*env)->CallStaticVoidMethod(env, processor, m, ret);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void *work(void *arg) {
    job *j = arg;
    JNIEnv *env;
    int status = run_ffmpeg(j->argv, NULL);
    free_argv(j->argv);
    (*j->vm)->AttachCurrentThread(j->vm, (void **) &env, NULL);
    /* May start the next queued command, which gets a thread of its own. */
    on_executed(env, j->processor, status);
    (*env)->DeleteGlobalRef(env, j->processor);
    (*j->vm)->DetachCurrentThread(j->vm);
    free(j);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_jallefen_media_YyMediaProcessor_avRegisterAll(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL Java_com_jallefen_media_YyMediaProcessor_ffmpegExecuteCmd(JNIEnv *env, jclass cls,
        jint argc, jobjectArray argv) {
    pthread_t thread;
    job *j = malloc(sizeof(job));
    (*env)->GetJavaVM(env, &j->vm);
    j->processor = (*env)->NewGlobalRef(env, cls);
    j->argv = to_argv(env, argv);
    /* The caller polls hasExecCmds() right after this returns, so the start is reported first. */
    on_executed(env, cls, CMD_START);
    pthread_create(&thread, NULL, work, j);
    pthread_detach(thread);
    return 0;
}
