/* Stands in for libGDX 1.9.4's native library libgdx (Matrix4, BufferUtils, Gdx2DPixmap, AndroidGL20), which has no
   Linux-on-Arm build, and for the device EGL/GL calls of its Android backend (gles_jni EGLImpl, GLImpl): maths and
   pixmaps do the real work (images decoded by javax.imageio), GL and EGL accept every call and draw nothing. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define GDX(cls, ret, name) JNIEXPORT ret JNICALL Java_com_badlogic_gdx_##cls##_##name
#define CRIT(a) (*e)->GetPrimitiveArrayCritical(e, a, 0)
#define UNCRIT(a, p, mode) (*e)->ReleasePrimitiveArrayCritical(e, a, p, mode)

/* Matrix4: 4x4 column-major float[16] */
GDX(math_Matrix4, void, mul)(JNIEnv *e, jclass c, jfloatArray ja, jfloatArray jb) {
    float *a = CRIT(ja), *b = CRIT(jb), t[16];
    for (int col = 0; col < 4; col++)
        for (int r = 0; r < 4; r++) {
            float s = 0;
            for (int k = 0; k < 4; k++) s += a[k * 4 + r] * b[col * 4 + k];
            t[col * 4 + r] = s;
        }
    memcpy(a, t, sizeof t);
    UNCRIT(jb, b, JNI_ABORT);
    UNCRIT(ja, a, 0);
}

/* mode 0: mulVec, 1: prj (divides by w), 2: rot (upper 3x3) */
static void vecs(JNIEnv *e, jfloatArray jm, jfloatArray jv, int off, int n, int stride, int mode) {
    float *m = CRIT(jm), *v = CRIT(jv);
    for (int i = 0; i < n; i++) {
        float *p = v + off + i * stride, x = p[0], y = p[1], z = p[2], t = mode == 2 ? 0 : 1;
        float w = mode == 1 ? x * m[3] + y * m[7] + z * m[11] + m[15] : 1;
        for (int r = 0; r < 3; r++) p[r] = (x * m[r] + y * m[4 + r] + z * m[8 + r] + t * m[12 + r]) / w;
    }
    UNCRIT(jv, v, 0);
    UNCRIT(jm, m, JNI_ABORT);
}
#define VECS(name, mode) \
    GDX(math_Matrix4, void, name##___3F_3F)(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v) { vecs(e, m, v, 0, 1, 3, mode); } \
    GDX(math_Matrix4, void, name##___3F_3FIII)(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v, jint o, jint n, jint s) { vecs(e, m, v, o, n, s, mode); }
VECS(mulVec, 0) VECS(prj, 1) VECS(rot, 2)

/* Gauss-Jordan: returns the determinant and, when it is not 0, writes the inverse to out */
static double invert(const float *m, float *out) {
    double a[4][8], det = 1;
    for (int i = 0; i < 4; i++)
        for (int j = 0; j < 8; j++) a[i][j] = j < 4 ? m[i * 4 + j] : (j - 4 == i);
    for (int c = 0; c < 4; c++) {
        int p = c;
        for (int r = c + 1; r < 4; r++) if (fabs(a[r][c]) > fabs(a[p][c])) p = r;
        if (a[p][c] == 0) return 0;
        if (p != c) { for (int j = 0; j < 8; j++) { double t = a[c][j]; a[c][j] = a[p][j]; a[p][j] = t; } det = -det; }
        double d = a[c][c];
        det *= d;
        for (int j = 0; j < 8; j++) a[c][j] /= d;
        for (int r = 0; r < 4; r++)
            if (r != c) { double f = a[r][c]; for (int j = 0; j < 8; j++) a[r][j] -= f * a[c][j]; }
    }
    for (int i = 0; i < 16; i++) out[i] = (float) a[i / 4][4 + i % 4];
    return det;
}
GDX(math_Matrix4, jboolean, inv)(JNIEnv *e, jclass c, jfloatArray jm) {
    float *m = CRIT(jm), o[16];
    int ok = invert(m, o) != 0;
    if (ok) memcpy(m, o, sizeof o);
    UNCRIT(jm, m, 0);
    return ok;
}
GDX(math_Matrix4, jfloat, det)(JNIEnv *e, jclass c, jfloatArray jm) {
    float *m = CRIT(jm), o[16];
    double d = invert(m, o);
    UNCRIT(jm, m, JNI_ABORT);
    return (float) d;
}

/* BufferUtils */
#define ADDR(b) ((char *) (*e)->GetDirectBufferAddress(e, b))
GDX(utils_BufferUtils, jobject, newDisposableByteBuffer)(JNIEnv *e, jclass c, jint n) {
    return (*e)->NewDirectByteBuffer(e, calloc(n ? n : 1, 1), n);
}
GDX(utils_BufferUtils, void, freeMemory)(JNIEnv *e, jclass c, jobject b) { free(ADDR(b)); }
GDX(utils_BufferUtils, jlong, getBufferAddress)(JNIEnv *e, jclass c, jobject b) { return (jlong) (intptr_t) ADDR(b); }
GDX(utils_BufferUtils, void, clear)(JNIEnv *e, jclass c, jobject b, jint n) { memset(ADDR(b), 0, n); }
GDX(utils_BufferUtils, void, copyJni___3FLjava_nio_Buffer_2II)(JNIEnv *e, jclass c, jfloatArray s, jobject d, jint n, jint off) {
    float *p = CRIT(s);
    memcpy(ADDR(d), p + off, (size_t) n << 2);
    UNCRIT(s, p, JNI_ABORT);
}
static void copy(JNIEnv *e, jarray s, jint so, jobject d, jint dof, jint n) {
    char *p = CRIT(s);
    memcpy(ADDR(d) + dof, p + so, n);
    UNCRIT(s, p, JNI_ABORT);
}
#define COPY(t) GDX(utils_BufferUtils, void, copyJni___3##t##ILjava_nio_Buffer_2II)(JNIEnv *e, jclass c, jarray s, jint so, jobject d, jint dof, jint n) { copy(e, s, so, d, dof, n); }
COPY(B) COPY(C) COPY(S) COPY(I) COPY(J) COPY(F) COPY(D)
GDX(utils_BufferUtils, void, copyJni__Ljava_nio_Buffer_2ILjava_nio_Buffer_2II)(JNIEnv *e, jclass c, jobject s, jint so, jobject d, jint dof, jint n) {
    memcpy(ADDR(d) + dof, ADDR(s) + so, n);
}

/* Gdx2DPixmap: formats 1 alpha, 2 luminance-alpha, 3 RGB888, 4 RGBA8888, 5 RGB565, 6 RGBA4444; colours are RGBA8888 */
typedef struct { int w, h, f; unsigned char *px; } pixmap;
static const int BPP[] = {0, 1, 2, 3, 4, 2, 2};
static int blending = 1;
static const char *failure = "";

static uint32_t get(pixmap *p, int x, int y) {
    unsigned char *s = p->px + (y * p->w + x) * BPP[p->f];
    uint32_t v = p->f >= 5 ? *(uint16_t *) s : 0;
    switch (p->f) {
    case 1: return 0xffffff00u | s[0];
    case 2: return (uint32_t) s[0] << 24 | s[0] << 16 | s[0] << 8 | s[1];
    case 3: return (uint32_t) s[0] << 24 | s[1] << 16 | s[2] << 8 | 0xff;
    case 4: return (uint32_t) s[0] << 24 | s[1] << 16 | s[2] << 8 | s[3];
    case 5: return (v >> 11) * 255 / 31 << 24 | ((v >> 5) & 63) * 255 / 63 << 16 | (v & 31) * 255 / 31 << 8 | 0xff;
    default: return (v >> 12) * 17 << 24 | ((v >> 8) & 15) * 17 << 16 | ((v >> 4) & 15) * 17 << 8 | (v & 15) * 17;
    }
}
static void put(pixmap *p, int x, int y, uint32_t c) {
    unsigned char *s = p->px + (y * p->w + x) * BPP[p->f];
    unsigned r = c >> 24, g = (c >> 16) & 255, b = (c >> 8) & 255, a = c & 255;
    switch (p->f) {
    case 1: s[0] = a; break;
    case 2: s[0] = (r + g + b) / 3; s[1] = a; break;
    case 4: s[3] = a; /* fall through */
    case 3: s[0] = r; s[1] = g; s[2] = b; break;
    case 5: *(uint16_t *) s = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3; break;
    default: *(uint16_t *) s = (r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4;
    }
}
/* source-over when blending is on */
static void set(pixmap *p, int x, int y, uint32_t c) {
    if (x < 0 || y < 0 || x >= p->w || y >= p->h) return;
    unsigned sa = c & 255;
    if (blending && sa < 255) {
        uint32_t d = get(p, x, y);
        unsigned da = (d & 255) * (255 - sa) / 255, a = da + sa, out = a;
        if (a == 0) return;
        for (int sh = 24; sh >= 8; sh -= 8)
            out |= ((((d >> sh) & 255) * da + ((c >> sh) & 255) * sa) / a) << sh;
        c = out;
    }
    put(p, x, y, c);
}
static jobject wrap(JNIEnv *e, pixmap *p, jlongArray jd) {
    jlong d[4] = {(jlong) (intptr_t) p, p->w, p->h, p->f};
    (*e)->SetLongArrayRegion(e, jd, 0, 4, d);
    return (*e)->NewDirectByteBuffer(e, p->px, (jlong) p->w * p->h * BPP[p->f]);
}
static pixmap *create(int w, int h, int f) {
    pixmap *p = malloc(sizeof *p);
    p->w = w; p->h = h; p->f = f;
    p->px = calloc((size_t) w * h * BPP[f] + 1, 1);
    return p;
}
#define PIXMAP(ret, name) GDX(graphics_g2d_Gdx2DPixmap, ret, name)
PIXMAP(jobject, load)(JNIEnv *e, jclass c, jlongArray jd, jbyteArray buf, jint off, jint len) {
    jclass in = (*e)->FindClass(e, "java/io/ByteArrayInputStream"), io = (*e)->FindClass(e, "javax/imageio/ImageIO");
    jobject stream = (*e)->NewObject(e, in, (*e)->GetMethodID(e, in, "<init>", "([BII)V"), buf, off, len);
    jobject img = (*e)->CallStaticObjectMethod(e, io,
            (*e)->GetStaticMethodID(e, io, "read", "(Ljava/io/InputStream;)Ljava/awt/image/BufferedImage;"), stream);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); img = NULL; }
    if (!img) { failure = "javax.imageio could not decode the image"; return NULL; }
    jclass bi = (*e)->GetObjectClass(e, img);
    int w = (*e)->CallIntMethod(e, img, (*e)->GetMethodID(e, bi, "getWidth", "()I"));
    int h = (*e)->CallIntMethod(e, img, (*e)->GetMethodID(e, bi, "getHeight", "()I"));
    jintArray argb = (*e)->CallObjectMethod(e, img, (*e)->GetMethodID(e, bi, "getRGB", "(IIII[III)[I"), 0, 0, w, h, NULL, 0, w);
    pixmap *p = create(w, h, 4);
    jint *s = (*e)->GetIntArrayElements(e, argb, 0);
    for (int i = 0; i < w * h; i++) put(p, i % w, i / w, (uint32_t) s[i] << 8 | (uint32_t) s[i] >> 24);
    (*e)->ReleaseIntArrayElements(e, argb, s, JNI_ABORT);
    return wrap(e, p, jd);
}
PIXMAP(jobject, newPixmap)(JNIEnv *e, jclass c, jlongArray jd, jint w, jint h, jint f) { return wrap(e, create(w, h, f), jd); }
PIXMAP(void, free)(JNIEnv *e, jclass c, jlong p) { free(((pixmap *) (intptr_t) p)->px); free((void *) (intptr_t) p); }
PIXMAP(void, clear)(JNIEnv *e, jclass c, jlong jp, jint color) {
    pixmap *p = (pixmap *) (intptr_t) jp;
    for (int i = 0; i < p->w * p->h; i++) put(p, i % p->w, i / p->w, color);
}
PIXMAP(void, setPixel)(JNIEnv *e, jclass c, jlong p, jint x, jint y, jint color) { set((pixmap *) (intptr_t) p, x, y, color); }
PIXMAP(jint, getPixel)(JNIEnv *e, jclass c, jlong jp, jint x, jint y) {
    pixmap *p = (pixmap *) (intptr_t) jp;
    return x < 0 || y < 0 || x >= p->w || y >= p->h ? 0 : get(p, x, y);
}
PIXMAP(void, fillRect)(JNIEnv *e, jclass c, jlong p, jint x, jint y, jint w, jint h, jint color) {
    for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) set((pixmap *) (intptr_t) p, i, j, color);
}
/* nearest-neighbour copy of the source rectangle onto the destination rectangle */
PIXMAP(void, drawPixmap)(JNIEnv *e, jclass c, jlong js, jlong jd, jint sx, jint sy, jint sw, jint sh,
        jint dx, jint dy, jint dw, jint dh) {
    pixmap *s = (pixmap *) (intptr_t) js, *d = (pixmap *) (intptr_t) jd;
    for (int j = 0; j < dh; j++)
        for (int i = 0; i < dw; i++) {
            int x = sx + i * sw / dw, y = sy + j * sh / dh;
            if (x >= 0 && y >= 0 && x < s->w && y < s->h) set(d, dx + i, dy + j, get(s, x, y));
        }
}
PIXMAP(void, setBlend)(JNIEnv *e, jclass c, jint b) { blending = b; }
PIXMAP(void, setScale)(JNIEnv *e, jclass c, jint s) {}
PIXMAP(jstring, getFailureReason)(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, failure); }

/* AndroidGL20: names are handed out, shaders compile and link, nothing is drawn */
#define GL(ret, name) GDX(backends_android_AndroidGL20, ret, name)
static jint names = 0;
static void status(JNIEnv *e, jint pname, jobject params) {
    *(jint *) ADDR(params) = pname == 0x8B81 || pname == 0x8B82; /* GL_COMPILE_STATUS, GL_LINK_STATUS */
}
GL(void, init)(JNIEnv *e, jclass c) {}
GL(void, glGetShaderiv)(JNIEnv *e, jobject o, jint s, jint pname, jobject params) { status(e, pname, params); }
GL(void, glGetProgramiv)(JNIEnv *e, jobject o, jint s, jint pname, jobject params) { status(e, pname, params); }
#define NAME(n) GL(jint, n)(JNIEnv *e, jobject o) { return ++names; }
NAME(glCreateProgram) NAME(glCreateShader) NAME(glGenBuffer) NAME(glGenFramebuffer) NAME(glGenRenderbuffer) NAME(glGenTexture)
GL(jint, glCheckFramebufferStatus)(JNIEnv *e, jobject o) { return 0x8CD5; /* GL_FRAMEBUFFER_COMPLETE */ }
#define ZERO(t, n) GL(t, n)(JNIEnv *e, jobject o) { return 0; }
ZERO(jint, glGetAttribLocation) ZERO(jint, glGetUniformLocation) ZERO(jint, glGetError) ZERO(jboolean, glIsBuffer)
ZERO(jboolean, glIsEnabled) ZERO(jboolean, glIsFramebuffer) ZERO(jboolean, glIsProgram) ZERO(jboolean, glIsRenderbuffer)
ZERO(jboolean, glIsShader) ZERO(jboolean, glIsTexture)
#define TEXT(n) GL(jstring, n)(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, ""); }
TEXT(glGetActiveAttrib) TEXT(glGetActiveUniform) TEXT(glGetProgramInfoLog) TEXT(glGetShaderInfoLog) TEXT(glGetString)
#define V(n) GL(void, n)(JNIEnv *e, jobject o) {}
V(glActiveTexture) V(glAttachShader) V(glBindAttribLocation) V(glBindBuffer) V(glBindFramebuffer) V(glBindRenderbuffer)
V(glBindTexture) V(glBlendColor) V(glBlendEquation) V(glBlendEquationSeparate) V(glBlendFunc) V(glBlendFuncSeparate)
V(glBufferData) V(glBufferSubData) V(glClear) V(glClearColor) V(glClearDepthf) V(glClearStencil) V(glColorMask)
V(glCompileShader) V(glCompressedTexImage2D) V(glCompressedTexSubImage2D) V(glCopyTexImage2D) V(glCopyTexSubImage2D)
V(glCullFace) V(glDeleteBuffer) V(glDeleteBuffers) V(glDeleteFramebuffer) V(glDeleteFramebuffers) V(glDeleteProgram)
V(glDeleteRenderbuffer) V(glDeleteRenderbuffers) V(glDeleteShader) V(glDeleteTexture) V(glDeleteTextures) V(glDepthFunc)
V(glDepthMask) V(glDepthRangef) V(glDetachShader) V(glDisable) V(glDisableVertexAttribArray) V(glDrawArrays)
V(glDrawElements) V(glEnable) V(glEnableVertexAttribArray) V(glFinish) V(glFlush) V(glFramebufferRenderbuffer)
V(glFramebufferTexture2D) V(glFrontFace) V(glGenBuffers) V(glGenFramebuffers) V(glGenRenderbuffers) V(glGenTextures)
V(glGenerateMipmap) V(glGetAttachedShaders) V(glGetBooleanv) V(glGetBufferParameteriv) V(glGetFloatv)
V(glGetFramebufferAttachmentParameteriv) V(glGetIntegerv) V(glGetRenderbufferParameteriv) V(glGetShaderPrecisionFormat)
V(glGetShaderSource) V(glGetTexParameterfv) V(glGetTexParameteriv) V(glGetUniformfv) V(glGetUniformiv)
V(glGetVertexAttribPointerv) V(glGetVertexAttribfv) V(glGetVertexAttribiv) V(glHint) V(glLineWidth) V(glLinkProgram)
V(glPixelStorei) V(glPolygonOffset) V(glReadPixels) V(glReleaseShaderCompiler) V(glRenderbufferStorage) V(glSampleCoverage)
V(glScissor) V(glShaderBinary) V(glShaderSource) V(glStencilFunc) V(glStencilFuncSeparate) V(glStencilMask)
V(glStencilMaskSeparate) V(glStencilOp) V(glStencilOpSeparate) V(glTexImage2D) V(glTexParameterf) V(glTexParameterfv)
V(glTexParameteri) V(glTexParameteriv) V(glTexSubImage2D) V(glUniform1f) V(glUniform1fv) V(glUniform1i) V(glUniform1iv)
V(glUniform2f) V(glUniform2fv) V(glUniform2i) V(glUniform2iv) V(glUniform3f) V(glUniform3fv) V(glUniform3i) V(glUniform3iv)
V(glUniform4f) V(glUniform4fv) V(glUniform4i) V(glUniform4iv) V(glUniformMatrix2fv) V(glUniformMatrix3fv)
V(glUniformMatrix4fv) V(glUseProgram) V(glValidateProgram) V(glVertexAttrib1f) V(glVertexAttrib1fv) V(glVertexAttrib2f)
V(glVertexAttrib2fv) V(glVertexAttrib3f) V(glVertexAttrib3fv) V(glVertexAttrib4f) V(glVertexAttrib4fv)
V(glVertexAttribPointer) V(glViewport)

/* the device EGL and GL10 that AndroidGraphics asks for the surface: one ES 2.0 config on one display. EGLImpl is
   reached through javax.microedition.khronos.egl.EGLContext, which Robolectric leaves to the class path's loader, so its
   natives are registered on that loader's copy when the library loads. */
static void eglClassInit(JNIEnv *e, jclass c) {}
static jlong eglDisplay(JNIEnv *e, jobject o, jobject d) { return 1; }
static jlong eglContext(JNIEnv *e, jobject o) { return 0; }
static jboolean eglTrue(JNIEnv *e, jobject o) { return 1; }
static jboolean eglFalse(JNIEnv *e, jobject o) { return 0; }
static jboolean eglChooseConfig(JNIEnv *e, jobject o, jobject d, jintArray attrs, jobjectArray configs, jint size, jintArray num) {
    jint one = 1;
    (*e)->SetIntArrayRegion(e, num, 0, 1, &one);
    return 1;
}
static JNINativeMethod EGL_METHODS[] = {
    {"_nativeClassInit", "()V", eglClassInit},
    {"_eglGetDisplay", "(Ljava/lang/Object;)J", eglDisplay},
    {"_eglGetCurrentContext", "()J", eglContext},
    {"eglInitialize", "(Ljavax/microedition/khronos/egl/EGLDisplay;[I)Z", eglTrue},
    {"eglTerminate", "(Ljavax/microedition/khronos/egl/EGLDisplay;)Z", eglTrue},
    {"eglGetConfigAttrib", "(Ljavax/microedition/khronos/egl/EGLDisplay;Ljavax/microedition/khronos/egl/EGLConfig;I[I)Z", eglFalse},
    {"eglChooseConfig", "(Ljavax/microedition/khronos/egl/EGLDisplay;[I[Ljavax/microedition/khronos/egl/EGLConfig;I[I)Z", eglChooseConfig},
};
#define GL10(ret, name) JNIEXPORT ret JNICALL Java_com_google_android_gles_1jni_GLImpl_##name
GL10(void, _1nativeClassInit)(JNIEnv *e, jclass c) {}
GL10(void, glViewport)(JNIEnv *e, jobject o) {}
GL10(jstring, _1glGetString)(JNIEnv *e, jobject o, jint name) { return (*e)->NewStringUTF(e, name == 0x1F02 ? "OpenGL ES 2.0" : ""); }
static JNINativeMethod GL10_METHODS[] = {
    {"_nativeClassInit", "()V", Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit},
    {"glViewport", "(IIII)V", Java_com_google_android_gles_1jni_GLImpl_glViewport},
    {"_glGetString", "(I)Ljava/lang/String;", Java_com_google_android_gles_1jni_GLImpl__1glGetString},
};
static jobject loaderOf(JNIEnv *e, jclass c) {
    jclass cls = (*e)->FindClass(e, "java/lang/Class");
    return c ? (*e)->CallObjectMethod(e, c, (*e)->GetMethodID(e, cls, "getClassLoader", "()Ljava/lang/ClassLoader;")) : NULL;
}
static jclass forName(JNIEnv *e, const char *name, jobject loader) { /* loads without initializing */
    jclass cls = (*e)->FindClass(e, "java/lang/Class");
    return (*e)->CallStaticObjectMethod(e, cls, (*e)->GetStaticMethodID(e, cls, "forName",
            "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;"), (*e)->NewStringUTF(e, name), JNI_FALSE, loader);
}
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *e;
    (*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_6);
    jobject loader = loaderOf(e, (*e)->FindClass(e, "com/badlogic/gdx/utils/SharedLibraryLoader"));
    jobject outside = loader ? loaderOf(e, forName(e, "javax.microedition.khronos.egl.EGLContext", loader)) : NULL;
    jclass egl = outside ? forName(e, "com.google.android.gles_jni.EGLImpl", outside) : NULL;
    jclass gl = outside ? forName(e, "com.google.android.gles_jni.GLImpl", outside) : NULL;
    if (egl) (*e)->RegisterNatives(e, egl, EGL_METHODS, sizeof EGL_METHODS / sizeof *EGL_METHODS);
    if (gl) (*e)->RegisterNatives(e, gl, GL10_METHODS, sizeof GL10_METHODS / sizeof *GL10_METHODS);
    (*e)->ExceptionClear(e);
    return JNI_VERSION_1_6;
}
