/* Stands in for the renderer natives (built as libjallefen_ffmcmd, which NativeLibraryLoader loads): VideoCombineManager,
 * CGEFFmpegNativeLibrary, SDLHandler, YyImageProcessor, NativeParcel. The video passes hand the clips to Debian's
 * ffmpeg: scaled to 854x480, rotated, with the "@adjust" parts of a filter rule that ffmpeg's eq/hue can do; the
 * sticker texture, beauty, blur and transition pictures are not drawn. */
#include "run.h"
#include <jni.h>
#include <signal.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define W 854
#define H 480

typedef struct {
    char *url, *filter;
    int rotation, transition, duration;
} clip;

typedef struct {
    clip *clips;
    int count;
    volatile int cancel;
    volatile pid_t pid;
} manager;

static volatile pid_t generate_pid;
static volatile int generate_cancel;

static char *dup_string(JNIEnv *env, jstring s) {
    const char *c;
    char *r;
    if (s == NULL) return strdup("");
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Rotation, then each "@adjust brightness|contrast|saturation|hue <v>" of a CGE rule, as ffmpeg filters
 * each ending in ','; other rules name filters ffmpeg has no counterpart for and are left out. */
static void filter_chain(const char *rule, int rotation, char *out, size_t size) {
    char *copy = strdup(rule ? rule : ""), *save = NULL, *tok, *name, *value;
    out[0] = 0;
    if (rotation == 90) strcat(out, "transpose=1,");
    else if (rotation == 180) strcat(out, "hflip,vflip,");
    else if (rotation == 270) strcat(out, "transpose=2,");
    for (tok = strtok_r(copy, " ", &save); tok; tok = strtok_r(NULL, " ", &save)) {
        if (strcmp(tok, "@adjust") != 0 || !(name = strtok_r(NULL, " ", &save))
                || !(value = strtok_r(NULL, " ", &save))) continue;
        size_t n = strlen(out);
        if (!strcmp(name, "brightness") || !strcmp(name, "contrast") || !strcmp(name, "saturation"))
            snprintf(out + n, size - n, "eq=%s=%s,", name, value);
        else if (!strcmp(name, "hue"))
            snprintf(out + n, size - n, "hue=h=%s,", value);
    }
    free(copy);
}

static void free_clips(manager *m) {
    for (int i = 0; i < m->count; i++) {
        free(m->clips[i].url);
        free(m->clips[i].filter);
    }
    free(m->clips);
    m->clips = NULL;
    m->count = 0;
}

JNIEXPORT jlong JNICALL Java_com_jallefen_combine_VideoCombineManager_nativeCreateManager(JNIEnv *env, jobject thiz) {
    return (jlong) (intptr_t) calloc(1, sizeof(manager));
}

JNIEXPORT void JNICALL Java_com_jallefen_combine_VideoCombineManager_nativeReset(JNIEnv *env, jobject thiz, jlong man) {
    free_clips((manager *) (intptr_t) man);
}

JNIEXPORT void JNICALL Java_com_jallefen_combine_VideoCombineManager_nativeRelease(JNIEnv *env, jobject thiz, jlong man) {
    free_clips((manager *) (intptr_t) man);
    free((manager *) (intptr_t) man);
}

/* The fifth argument carries the clip's beauty setting (the caller passes openBeauty there). */
JNIEXPORT void JNICALL Java_com_jallefen_combine_VideoCombineManager_nativeAddVideoParam(JNIEnv *env, jobject thiz,
        jlong man, jstring url, jstring filterConfig, jint rotation, jboolean beauty, jint transitionType,
        jint duration, jboolean openBlur, jboolean hasSticker) {
    manager *m = (manager *) (intptr_t) man;
    clip *c;
    m->clips = realloc(m->clips, (m->count + 1) * sizeof(clip));
    c = &m->clips[m->count++];
    c->url = dup_string(env, url);
    c->filter = dup_string(env, filterConfig);
    c->rotation = rotation;
    c->transition = transitionType;
    c->duration = duration;
}

JNIEXPORT void JNICALL Java_com_jallefen_combine_VideoCombineManager_nativeCancelCombine(JNIEnv *env, jobject thiz, jlong man) {
    manager *m = (manager *) (intptr_t) man;
    m->cancel = 1;
    if (m->pid > 0) kill(m->pid, SIGKILL);
}

/* Writes every clip, in order, picture only to outputUrl. A clip after a transition starts 1 s in, as its
 * audio does. Progress goes to VideoCombineManager.jniInfoUpdate after each clip. */
JNIEXPORT void JNICALL Java_com_jallefen_combine_VideoCombineManager_nativeCombine(JNIEnv *env, jobject thiz,
        jlong man, jstring outputUrl) {
    manager *m = (manager *) (intptr_t) man;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID update = (*env)->GetStaticMethodID(env, cls, "jniInfoUpdate", "(IIII)V");
    jmethodID texture = (*env)->GetStaticMethodID(env, cls, "getStickerTexID", "()I");
    jclass stickers = (*env)->FindClass(env, "com/jallefen/filter/StickerManager");
    jobject manager_obj = (*env)->CallStaticObjectMethod(env, stickers,
            (*env)->GetStaticMethodID(env, stickers, "getInstance", "()Lcom/jallefen/filter/StickerManager;"));
    char *out = dup_string(env, outputUrl), list[4096], seg[4096], vf[2048], chain[1024], start[16], len[32];
    int total = 0, done = 0, i;
    FILE *f;
    m->cancel = 0;
    (*env)->CallVoidMethod(env, manager_obj, (*env)->GetMethodID(env, stickers, "onGenVideoParam", "(IIIII)V"),
            W, H, W, H, 0);
    check(env);
    for (i = 0; i < m->count; i++) total += m->clips[i].duration;
    snprintf(list, sizeof list, "%s.list.txt", out);
    f = fopen(list, "w");
    for (i = 0; i < m->count && !m->cancel && f; i++) {
        clip *c = &m->clips[i];
        int skip = i > 0 && m->clips[i - 1].transition > 0 ? 1000 : 0;
        (*env)->CallStaticVoidMethod(env, cls, update, i, done, total, (*env)->CallStaticIntMethod(env, cls, texture));
        check(env);
        filter_chain(c->filter, c->rotation, chain, sizeof chain);
        snprintf(vf, sizeof vf, "%sscale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,"
                "setsar=1,fps=25,tpad=stop=-1:stop_mode=clone,format=yuv420p", chain, W, H, W, H);
        snprintf(seg, sizeof seg, "%s.%d.mp4", out, i);
        snprintf(start, sizeof start, "%.3f", skip / 1000.0);
        snprintf(len, sizeof len, "%.3f", (c->duration - skip) / 1000.0);
        char *argv[] = {"ffmpeg", "-v", "error", "-y", "-ss", start, "-i", c->url, "-t", len, "-an", "-vf", vf,
                "-c:v", "libx264", "-preset", "veryfast", seg, NULL};
        if (run_ffmpeg(argv, &m->pid) == 0) fprintf(f, "file '%s'\n", seg);
        done += c->duration;
    }
    if (f) fclose(f);
    if (!m->cancel) {
        (*env)->CallStaticVoidMethod(env, cls, update, m->count - 1, done, total, (*env)->CallStaticIntMethod(env, cls, texture));
        check(env);
        char *argv[] = {"ffmpeg", "-v", "error", "-y", "-f", "concat", "-safe", "0", "-i", list, "-c", "copy", out, NULL};
        run_ffmpeg(argv, &m->pid);
    }
    for (i = 0; i < m->count; i++) {
        snprintf(seg, sizeof seg, "%s.%d.mp4", out, i);
        remove(seg);
    }
    remove(list);
    free(out);
}

/* One clip through the filter rule and rotation; with green set, green is keyed out over the texture that
 * CGENativeLibrary.setGreenTexture saved. Progress (0 and 100 of 100) goes to JallefenManager. */
JNIEXPORT void JNICALL Java_org_wysaid_nativePort_CGEFFmpegNativeLibrary_generateVideoWithFilter(JNIEnv *env, jclass cls,
        jstring outputUrl, jstring inputUrl, jstring config, jfloat aspectRatio, jobject overlay, jobject blendMode,
        jfloat intensity, jboolean mute, jint rotation, jboolean green, jboolean beauty) {
    jclass jm = (*env)->FindClass(env, "com/jallefen/JallefenManager");
    jmethodID progress = (*env)->GetStaticMethodID(env, jm, "nativeOnCombineProgress", "(II)V");
    jclass lib = (*env)->FindClass(env, "org/wysaid/nativePort/CGENativeLibrary");
    jstring bg = (*env)->GetStaticObjectField(env, lib, (*env)->GetStaticFieldID(env, lib, "sGreenTexturePath", "Ljava/lang/String;"));
    char *out = dup_string(env, outputUrl), *in = dup_string(env, inputUrl), *cfg = dup_string(env, config);
    char *back = dup_string(env, bg), chain[1024], fc[2048];
    generate_cancel = 0;
    (*env)->CallStaticVoidMethod(env, jm, progress, 100, 0);
    check(env);
    filter_chain(cfg, rotation, chain, sizeof chain);
    if (green && back[0])
        snprintf(fc, sizeof fc, "[0:v]%snull[v];[1:v][v]scale2ref[bg][fg];[fg]colorkey=0x00ff00:0.3:0.1[k];"
                "[bg][k]overlay=shortest=1,format=yuv420p", chain);
    else
        snprintf(fc, sizeof fc, "[0:v]%sformat=yuv420p", chain);
    char *argv[24] = {"ffmpeg", "-v", "error", "-y", "-i", in};
    int n = 6;
    if (green && back[0]) {
        argv[n++] = "-loop";
        argv[n++] = "1";
        argv[n++] = "-i";
        argv[n++] = back;
    }
    argv[n++] = "-filter_complex";
    argv[n++] = fc;
    argv[n++] = "-map";
    argv[n++] = "0:a?";
    argv[n++] = mute ? "-an" : "-shortest";
    argv[n++] = "-c:v";
    argv[n++] = "libx264";
    argv[n++] = "-preset";
    argv[n++] = "veryfast";
    argv[n++] = out;
    argv[n] = NULL;
    run_ffmpeg(argv, &generate_pid);
    if (!generate_cancel) {
        (*env)->CallStaticVoidMethod(env, jm, progress, 100, 100);
        check(env);
    }
    free(out);
    free(in);
    free(cfg);
    free(back);
}

JNIEXPORT void JNICALL Java_org_wysaid_nativePort_CGEFFmpegNativeLibrary_cancelGenerateVideo(JNIEnv *env, jclass cls) {
    generate_cancel = 1;
    if (generate_pid > 0) kill(generate_pid, SIGKILL);
}

/* In-place chroma key on ARGB pixels: clearly green ones become transparent. */
JNIEXPORT void JNICALL Java_com_jallefen_image_YyImageProcessor_green(JNIEnv *env, jclass cls, jintArray data, jint w, jint h) {
    jint *p = (*env)->GetIntArrayElements(env, data, NULL);
    for (jint i = 0; i < w * h; i++) {
        int r = (p[i] >> 16) & 0xff, g = (p[i] >> 8) & 0xff, b = p[i] & 0xff;
        if (g > 90 && g > r + 40 && g > b + 40) p[i] = 0;
    }
    (*env)->ReleaseIntArrayElements(env, data, p, 0);
}

/* The SDL player and the native Parcel are not stood in: nothing to render into or free. */
JNIEXPORT void JNICALL Java_com_jallefen_media_player_SDLHandler__1nativeInit(JNIEnv *env, jobject thiz, jobject obj) {
}

JNIEXPORT void JNICALL Java_com_jallefen_media_player_SDLHandler__1play(JNIEnv *env, jobject thiz, jobject surface) {
}

JNIEXPORT void JNICALL Java_com_jallefen_base_NativeParcel__1recycle(JNIEnv *env, jobject thiz, jlong nativePtr) {
}
