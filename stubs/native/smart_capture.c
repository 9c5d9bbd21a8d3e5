/*
 * A small stand-in for the native card-capture library "smart-capture-lib", written for this
 * build; it is not the original. It backs the `external` functions of
 * com.welrerio.smartcapture (AutoTelvaViaDetector, ImageProcessor, NativeObjectReference):
 *  - detection: Otsu threshold of the NV21 luma, connected components, four corners per card;
 *  - blur score: variance of the Laplacian of the luma;
 *  - saving: JPEG decode (stb_image), perspective warp of each region, JPEG encode (stb_image_write).
 * Region layout, 12 ints each, in the upright (rotated) frame:
 *   leftTop x,y, rightTop x,y, rightBottom x,y, leftBottom x,y, center x,y, width, height.
 * Build: stubs/native/build.sh OUTDIR.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <sys/stat.h>
#include <unistd.h>
#define STB_IMAGE_IMPLEMENTATION
#define STBI_ONLY_JPEG
#define STBI_ONLY_PNG
#include "stb_image.h"
#define STB_IMAGE_WRITE_IMPLEMENTATION
#include "stb_image_write.h"

#define PKG(c, m) Java_com_welrerio_smartcapture_##c##_##m
/* The externals sit in companion objects with @JvmStatic; export the Companion name as well. */
#define ALSO_COMPANION(c, m) \
  JNIEXPORT __typeof__(PKG(c, m)) PKG(c##_00024Companion, m) \
      __attribute__((alias("Java_com_welrerio_smartcapture_" #c "_" #m)));

typedef struct { int rotation; float min_long_edge_ratio; } Detector;
typedef struct { int rotation; char dir[4096]; } Processor;

static int norm_rot(int d) { return (((d % 360) + 360) % 360 + 45) / 90 % 4 * 90; }

/* Raw frame point (w x h) to the upright frame after turning it clockwise by rot degrees. */
static void to_upright(int rot, int w, int h, double x, double y, double *ox, double *oy) {
  switch (rot) {
    case 90: *ox = h - 1 - y; *oy = x; break;
    case 180: *ox = w - 1 - x; *oy = h - 1 - y; break;
    case 270: *ox = y; *oy = w - 1 - x; break;
    default: *ox = x; *oy = y;
  }
}

/* Inverse of to_upright. */
static void to_raw(int rot, int w, int h, double X, double Y, double *x, double *y) {
  switch (rot) {
    case 90: *x = Y; *y = h - 1 - X; break;
    case 180: *x = w - 1 - X; *y = h - 1 - Y; break;
    case 270: *x = w - 1 - Y; *y = X; break;
    default: *x = X; *y = Y;
  }
}

static void free_state(void *p) { free(p); }

/* ---- AutoTelvaViaDetector ---- */

JNIEXPORT jlong JNICALL PKG(AutoTelvaViaDetector, nativeInit)(JNIEnv *e, jclass c) {
  Detector *d = calloc(1, sizeof *d);
  if (d) d->min_long_edge_ratio = 0.2f;
  return (jlong)(intptr_t)d;
}

JNIEXPORT jlong JNICALL PKG(AutoTelvaViaDetector, nativeGetFinalizerPtr)(JNIEnv *e, jclass c) {
  return (jlong)(intptr_t)&free_state;
}

JNIEXPORT void JNICALL PKG(AutoTelvaViaDetector, nativeResetDetectedInfo)(JNIEnv *e, jclass c,
                                                                          jlong p) {
  /* Nothing is kept between frames. */
}

JNIEXPORT void JNICALL PKG(AutoTelvaViaDetector, nativeSetRotation)(JNIEnv *e, jclass c, jlong p,
                                                                    jint deg) {
  ((Detector *)(intptr_t)p)->rotation = norm_rot(deg);
}

JNIEXPORT jfloat JNICALL PKG(AutoTelvaViaDetector, nativeGetMinLongEdgeRatio)(JNIEnv *e, jclass c,
                                                                              jlong p) {
  return ((Detector *)(intptr_t)p)->min_long_edge_ratio;
}

JNIEXPORT void JNICALL PKG(AutoTelvaViaDetector, nativeSetMinLongEdgeRatio)(JNIEnv *e, jclass c,
                                                                            jlong p, jfloat r) {
  ((Detector *)(intptr_t)p)->min_long_edge_ratio = r;
}

static int otsu(const unsigned char *g, int n) {
  double hist[256] = {0}, sum = 0, sumb = 0, wb = 0, best = -1;
  int t = 128;
  for (int i = 0; i < n; i++) hist[g[i]]++;
  for (int i = 0; i < 256; i++) sum += i * hist[i];
  for (int i = 0; i < 256; i++) {
    wb += hist[i];
    if (wb == 0 || wb == n) continue;
    sumb += i * hist[i];
    double mb = sumb / wb, mf = (sum - sumb) / (n - wb);
    double v = wb * (n - wb) * (mb - mf) * (mb - mf);
    if (v > best) { best = v; t = i; }
  }
  return t;
}

static double dist(double ax, double ay, double bx, double by) { return hypot(ax - bx, ay - by); }

/* Finds the four corners of the component's pixels (small-image coords); returns the quad area. */
static double corners(const int *px, int n, int sw, double q[4][2]) {
  double cx = 0, cy = 0, best;
  int i, a = 0, b = 0, l = 0, r = 0;
  for (i = 0; i < n; i++) { cx += px[i] % sw; cy += px[i] / sw; }
  cx /= n; cy /= n;
#define X(k) (double)(px[k] % sw)
#define Y(k) (double)(px[k] / sw)
  for (best = -1, i = 0; i < n; i++)
    if (dist(X(i), Y(i), cx, cy) > best) { best = dist(X(i), Y(i), cx, cy); a = i; }
  for (best = -1, i = 0; i < n; i++)
    if (dist(X(i), Y(i), X(a), Y(a)) > best) { best = dist(X(i), Y(i), X(a), Y(a)); b = i; }
  double dx = X(b) - X(a), dy = Y(b) - Y(a), lo = 0, hi = 0;
  for (i = 0; i < n; i++) {
    double s = dx * (Y(i) - Y(a)) - dy * (X(i) - X(a));
    if (s > hi) { hi = s; r = i; }
    if (s < lo) { lo = s; l = i; }
  }
  q[0][0] = X(a); q[0][1] = Y(a); q[1][0] = X(r); q[1][1] = Y(r);
  q[2][0] = X(b); q[2][1] = Y(b); q[3][0] = X(l); q[3][1] = Y(l);
#undef X
#undef Y
  return (hi - lo) / 2;
}

/* Orders the corners clockwise (y down) starting at the one nearest the top left. */
static void order(double q[4][2]) {
  double cx = (q[0][0] + q[1][0] + q[2][0] + q[3][0]) / 4, cy = (q[0][1] + q[1][1] + q[2][1] + q[3][1]) / 4;
  double t[4][2], ang[4];
  int idx[4] = {0, 1, 2, 3}, first = 0;
  for (int i = 0; i < 4; i++) ang[i] = atan2(q[i][1] - cy, q[i][0] - cx);
  for (int i = 0; i < 4; i++)
    for (int j = i + 1; j < 4; j++)
      if (ang[idx[j]] < ang[idx[i]]) { int s = idx[i]; idx[i] = idx[j]; idx[j] = s; }
  for (int i = 1; i < 4; i++)
    if (q[idx[i]][0] + q[idx[i]][1] < q[idx[first]][0] + q[idx[first]][1]) first = i;
  for (int i = 0; i < 4; i++) { t[i][0] = q[idx[(first + i) % 4]][0]; t[i][1] = q[idx[(first + i) % 4]][1]; }
  memcpy(q, t, sizeof t);
}

JNIEXPORT jintArray JNICALL PKG(AutoTelvaViaDetector, nativeProcess)(JNIEnv *e, jclass c, jlong p,
                                                                     jbyteArray data, jint w, jint h) {
  Detector *d = (Detector *)(intptr_t)p;
  enum { MAXR = 16 };
  jint out[MAXR * 12];
  int nr = 0;
  if (w > 0 && h > 0 && (*e)->GetArrayLength(e, data) >= (jsize)w * h) {
    /* Work on a subsampled luma image whose long edge is at most 400 pixels. */
    int s = ((w > h ? w : h) + 399) / 400, sw = w / s, sh = h / s, n = sw * sh;
    unsigned char *g = malloc(n), *fg = malloc(n);
    int *queue = malloc(n * sizeof(int));
    jbyte *y = (*e)->GetPrimitiveArrayCritical(e, data, NULL);
    for (int j = 0; j < sh; j++)
      for (int i = 0; i < sw; i++) g[j * sw + i] = (unsigned char)y[(j * s + s / 2) * w + i * s + s / 2];
    (*e)->ReleasePrimitiveArrayCritical(e, data, y, JNI_ABORT);
    int t = otsu(g, n), border = 0, light = 0;
    for (int i = 0; i < n; i++) fg[i] = g[i] > t;
    for (int i = 0; i < n; i++)
      if (i < sw || i >= n - sw || i % sw == 0 || i % sw == sw - 1) { border++; light += fg[i]; }
    if (light * 2 > border) /* light background: the cards are the dark parts */
      for (int i = 0; i < n; i++) fg[i] = !fg[i];
    /* A card's long edge must reach this share of the frame's long edge. The app sets 900 px over
       the picture width; a ratio of 1 or more (pictures under 900 px) can't be met, so the
       default 0.2 is used instead. */
    float ratio = d->min_long_edge_ratio >= 1 ? 0.2f : d->min_long_edge_ratio;
    double min_long = ratio * (w > h ? w : h);
    if (min_long < 0.05 * (w > h ? w : h)) min_long = 0.05 * (w > h ? w : h);
    for (int start = 0; start < n && nr < MAXR; start++) {
      if (fg[start] != 1) continue;
      int head = 0, tail = 0, edge = 0;
      queue[tail++] = start; fg[start] = 2;
      while (head < tail) { /* 4-connected flood fill; the queue ends up holding the component */
        int k = queue[head++], x = k % sw, yy = k / sw;
        if (x == 0 || yy == 0 || x == sw - 1 || yy == sh - 1) edge = 1;
        int nb[4] = {x > 0 ? k - 1 : -1, x < sw - 1 ? k + 1 : -1, yy > 0 ? k - sw : -1, yy < sh - 1 ? k + sw : -1};
        for (int m = 0; m < 4; m++)
          if (nb[m] >= 0 && fg[nb[m]] == 1) { fg[nb[m]] = 2; queue[tail++] = nb[m]; }
      }
      if (edge || tail < 64) continue;
      double q[4][2], area = corners(queue, tail, sw, q);
      /* Not a filled quadrilateral (text on a card leaves some holes, hence 0.7). */
      if (area <= 0 || tail < 0.7 * area || tail > 1.25 * area) continue;
      for (int k = 0; k < 4; k++)
        to_upright(d->rotation, w, h, q[k][0] * s + s / 2, q[k][1] * s + s / 2, &q[k][0], &q[k][1]);
      order(q);
      double width = (dist(q[0][0], q[0][1], q[1][0], q[1][1]) + dist(q[3][0], q[3][1], q[2][0], q[2][1])) / 2;
      double height = (dist(q[0][0], q[0][1], q[3][0], q[3][1]) + dist(q[1][0], q[1][1], q[2][0], q[2][1])) / 2;
      if ((width > height ? width : height) < min_long) continue;
      jint *o = out + nr++ * 12;
      for (int k = 0; k < 4; k++) { o[2 * k] = (jint)lround(q[k][0]); o[2 * k + 1] = (jint)lround(q[k][1]); }
      o[8] = (o[0] + o[2] + o[4] + o[6]) / 4;
      o[9] = (o[1] + o[3] + o[5] + o[7]) / 4;
      o[10] = (jint)lround(width);
      o[11] = (jint)lround(height);
    }
    free(g); free(fg); free(queue);
  }
  jintArray arr = (*e)->NewIntArray(e, nr * 12);
  if (arr) (*e)->SetIntArrayRegion(e, arr, 0, nr * 12, out);
  return arr;
}

/* ---- ImageProcessor ---- */

JNIEXPORT jlong JNICALL PKG(ImageProcessor, nativeInit)(JNIEnv *e, jclass c) {
  Processor *pr = calloc(1, sizeof *pr);
  if (pr) strcpy(pr->dir, ".");
  return (jlong)(intptr_t)pr;
}

JNIEXPORT jlong JNICALL PKG(ImageProcessor, nativeGetFinalizerPtr)(JNIEnv *e, jclass c) {
  return (jlong)(intptr_t)&free_state;
}

JNIEXPORT void JNICALL PKG(ImageProcessor, nativeSetRotation)(JNIEnv *e, jclass c, jlong p, jint deg) {
  ((Processor *)(intptr_t)p)->rotation = norm_rot(deg);
}

JNIEXPORT void JNICALL PKG(ImageProcessor, nativeSetSaveDir)(JNIEnv *e, jclass c, jlong p, jstring dir) {
  Processor *pr = (Processor *)(intptr_t)p;
  const char *s = (*e)->GetStringUTFChars(e, dir, NULL);
  if (!s) return;
  snprintf(pr->dir, sizeof pr->dir, "%s", s);
  (*e)->ReleaseStringUTFChars(e, dir, s);
}

/* Sharpness: variance of the 4-neighbour Laplacian of the luma plane (higher is sharper). */
JNIEXPORT jint JNICALL PKG(ImageProcessor, nativeCalcBlurScore)(JNIEnv *e, jclass c, jlong p,
                                                                jbyteArray data, jint w, jint h) {
  if (w < 3 || h < 3 || (*e)->GetArrayLength(e, data) < (jsize)w * h) return 0;
  unsigned char *y = (*e)->GetPrimitiveArrayCritical(e, data, NULL);
  double sum = 0, sq = 0;
  long n = 0;
  for (int j = 1; j < h - 1; j++)
    for (int i = 1; i < w - 1; i++, n++) {
      const unsigned char *q = y + (long)j * w + i;
      double l = q[-1] + q[1] + q[-w] + q[w] - 4.0 * q[0];
      sum += l; sq += l * l;
    }
  (*e)->ReleasePrimitiveArrayCritical(e, data, y, JNI_ABORT);
  double mean = sum / n;
  return (jint)(sq / n - mean * mean);
}

JNIEXPORT jobjectArray JNICALL PKG(ImageProcessor, nativeSaveImagesExtractedByRegion)(
    JNIEnv *e, jclass c, jlong p, jbyteArray jpeg, jintArray regions, jfloat long_edge, jint quality) {
  static int counter;
  Processor *pr = (Processor *)(intptr_t)p;
  jclass string_class = (*e)->FindClass(e, "java/lang/String");
  int nreg = (*e)->GetArrayLength(e, regions) / 12, w, h, saved = 0;
  jint *rg = (*e)->GetIntArrayElements(e, regions, NULL);
  jsize len = (*e)->GetArrayLength(e, jpeg);
  jbyte *bytes = (*e)->GetByteArrayElements(e, jpeg, NULL);
  unsigned char *img = stbi_load_from_memory((unsigned char *)bytes, len, &w, &h, NULL, 3);
  (*e)->ReleaseByteArrayElements(e, jpeg, bytes, JNI_ABORT);
  char paths[16][4200];
  int rot = pr->rotation;
  /* The regions are in the upright picture; a portrait picture is taken as upright already. */
  if ((rot == 90 || rot == 270) && h > w) rot = 0;
  mkdir(pr->dir, 0777);
  for (int r = 0; img && r < nreg && saved < 16; r++) {
    const jint *o = rg + r * 12;
    double q[4][2] = {{o[0], o[1]}, {o[2], o[3]}, {o[4], o[5]}, {o[6], o[7]}};
    double cw = (dist(q[0][0], q[0][1], q[1][0], q[1][1]) + dist(q[3][0], q[3][1], q[2][0], q[2][1])) / 2;
    double ch = (dist(q[0][0], q[0][1], q[3][0], q[3][1]) + dist(q[1][0], q[1][1], q[2][0], q[2][1])) / 2;
    if (cw < 1 || ch < 1) continue;
    double k = (long_edge > 0 ? long_edge : 1500) / (cw > ch ? cw : ch);
    int ow = (int)lround(cw * k), oh = (int)lround(ch * k);
    if (ow < 1) ow = 1;
    if (oh < 1) oh = 1;
    /* Homography from the unit square onto the quad (Heckbert's square-to-quad). */
    double sx = q[0][0] - q[1][0] + q[2][0] - q[3][0], sy = q[0][1] - q[1][1] + q[2][1] - q[3][1];
    double dx1 = q[1][0] - q[2][0], dx2 = q[3][0] - q[2][0], dy1 = q[1][1] - q[2][1], dy2 = q[3][1] - q[2][1];
    double den = dx1 * dy2 - dx2 * dy1, g = 0, hh = 0;
    if (fabs(den) > 1e-9) { g = (sx * dy2 - dx2 * sy) / den; hh = (dx1 * sy - sx * dy1) / den; }
    double a = q[1][0] - q[0][0] + g * q[1][0], b = q[3][0] - q[0][0] + hh * q[3][0];
    double d = q[1][1] - q[0][1] + g * q[1][1], ee = q[3][1] - q[0][1] + hh * q[3][1];
    unsigned char *dst = malloc((size_t)ow * oh * 3);
    if (!dst) continue;
    for (int j = 0; j < oh; j++)
      for (int i = 0; i < ow; i++) {
        double u = (i + 0.5) / ow, v = (j + 0.5) / oh, z = g * u + hh * v + 1;
        double X = (a * u + b * v + q[0][0]) / z, Y = (d * u + ee * v + q[0][1]) / z, x, y;
        to_raw(rot, w, h, X, Y, &x, &y);
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x > w - 1) x = w - 1;
        if (y > h - 1) y = h - 1;
        int x0 = (int)x, y0 = (int)y, x1 = x0 < w - 1 ? x0 + 1 : x0, y1 = y0 < h - 1 ? y0 + 1 : y0;
        double fx = x - x0, fy = y - y0;
        for (int ch3 = 0; ch3 < 3; ch3++) {
          double p00 = img[(y0 * w + x0) * 3 + ch3], p10 = img[(y0 * w + x1) * 3 + ch3];
          double p01 = img[(y1 * w + x0) * 3 + ch3], p11 = img[(y1 * w + x1) * 3 + ch3];
          double val = (p00 * (1 - fx) + p10 * fx) * (1 - fy) + (p01 * (1 - fx) + p11 * fx) * fy;
          dst[((size_t)j * ow + i) * 3 + ch3] = (unsigned char)(val + 0.5);
        }
      }
    snprintf(paths[saved], sizeof paths[saved], "%s/card_%ld_%d_%d.jpg", pr->dir, (long)time(NULL), (int)getpid(),
             __sync_fetch_and_add(&counter, 1));
    if (stbi_write_jpg(paths[saved], ow, oh, 3, dst, quality > 0 && quality <= 100 ? quality : 90))
      saved++;
    free(dst);
  }
  stbi_image_free(img);
  (*e)->ReleaseIntArrayElements(e, regions, rg, JNI_ABORT);
  jobjectArray arr = (*e)->NewObjectArray(e, saved, string_class, NULL);
  for (int i = 0; arr && i < saved; i++) {
    jstring s = (*e)->NewStringUTF(e, paths[i]);
    (*e)->SetObjectArrayElement(e, arr, i, s);
    (*e)->DeleteLocalRef(e, s);
  }
  return arr;
}

/* ---- NativeObjectReference ---- */

JNIEXPORT void JNICALL PKG(NativeObjectReference, nativeFinalize)(JNIEnv *e, jclass c, jlong fin,
                                                                  jlong ptr) {
  if (fin && ptr) ((void (*)(void *))(intptr_t)fin)((void *)(intptr_t)ptr);
}

ALSO_COMPANION(AutoTelvaViaDetector, nativeInit)
ALSO_COMPANION(AutoTelvaViaDetector, nativeGetFinalizerPtr)
ALSO_COMPANION(AutoTelvaViaDetector, nativeProcess)
ALSO_COMPANION(AutoTelvaViaDetector, nativeResetDetectedInfo)
ALSO_COMPANION(AutoTelvaViaDetector, nativeSetRotation)
ALSO_COMPANION(AutoTelvaViaDetector, nativeGetMinLongEdgeRatio)
ALSO_COMPANION(AutoTelvaViaDetector, nativeSetMinLongEdgeRatio)
ALSO_COMPANION(ImageProcessor, nativeInit)
ALSO_COMPANION(ImageProcessor, nativeGetFinalizerPtr)
ALSO_COMPANION(ImageProcessor, nativeCalcBlurScore)
ALSO_COMPANION(ImageProcessor, nativeSaveImagesExtractedByRegion)
ALSO_COMPANION(ImageProcessor, nativeSetRotation)
ALSO_COMPANION(ImageProcessor, nativeSetSaveDir)
ALSO_COMPANION(NativeObjectReference, nativeFinalize)
