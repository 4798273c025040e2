/*
 * native-tool: JNI side of com.selleria.adplayer.jni.NativeTool.
 *
 * renderFunction(inPath, outPath, resolution, headSize):
 *   reads the packet data that renderImage/renderVideo wrote to inPath, pads it with zero bytes
 *   to a whole number of lines (one line = resolution * 3 payload bytes + headSize header bytes,
 *   i.e. packSize whole packets of an 8-byte header and its payload), writes it to outPath and
 *   returns outPath. A complete frame from the Kotlin side (dSize = 400 lines) is already whole,
 *   so the output is exactly adConfigEnum.frameSize bytes (AD320: 400 x 968 = 387200,
 *   AD512: 400 x 1568 = 627200, AD704: 400 x 2144 = 857600).
 *   On failure it throws java.io.IOException and returns NULL.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void throw_io(JNIEnv *env, const char *what, const char *path)
{
    char msg[1024];
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    snprintf(msg, sizeof msg, "native-tool: %s: %s", what, path ? path : "(null)");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, msg);
}

/* Reads the whole file into a zeroed buffer of its length rounded up to a multiple of unit. */
static unsigned char *read_padded(const char *path, long unit, long *outLen)
{
    FILE *f = fopen(path, "rb");
    unsigned char *buf;
    long len, padded;

    if (f == NULL)
        return NULL;
    if (fseek(f, 0, SEEK_END) != 0 || (len = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
        fclose(f);
        return NULL;
    }
    padded = len;
    if (unit > 0 && len % unit != 0)
        padded = (len / unit + 1) * unit;
    buf = calloc(padded > 0 ? (size_t)padded : 1, 1);
    if (buf != NULL && len > 0 && fread(buf, 1, (size_t)len, f) != (size_t)len) {
        free(buf);
        buf = NULL;
    }
    fclose(f);
    *outLen = padded;
    return buf;
}

JNIEXPORT jstring JNICALL
Java_com_selleria_adplayer_jni_NativeTool_renderFunction(JNIEnv *env, jobject self,
                                                         jstring jin, jstring jout,
                                                         jint resolution, jint headSize)
{
    const char *in = NULL, *out = NULL;
    unsigned char *data = NULL;
    long len = 0;
    FILE *f;
    jstring result = NULL;
    (void)self;

    if (jin == NULL || jout == NULL) {
        throw_io(env, "null path", NULL);
        return NULL;
    }
    in = (*env)->GetStringUTFChars(env, jin, NULL);
    out = (*env)->GetStringUTFChars(env, jout, NULL);
    if (in == NULL || out == NULL)
        goto done; /* OutOfMemoryError is pending */

    /* One line: resolution RGB triples plus its packet headers (BitmapCalcTool's layout). */
    data = read_padded(in, (long)resolution * 3 + (long)headSize, &len);
    if (data == NULL) {
        throw_io(env, "cannot read", in);
        goto done;
    }

    f = fopen(out, "wb");
    if (f == NULL) {
        throw_io(env, "cannot write", out);
        goto done;
    }
    {
        int bad = len > 0 && fwrite(data, 1, (size_t)len, f) != (size_t)len;
        bad |= fclose(f) != 0;
        if (bad) {
            throw_io(env, "write failed", out);
            goto done;
        }
    }
    result = (*env)->NewStringUTF(env, out);

done:
    free(data);
    if (in != NULL)
        (*env)->ReleaseStringUTFChars(env, jin, in);
    if (out != NULL)
        (*env)->ReleaseStringUTFChars(env, jout, out);
    return result;
}
