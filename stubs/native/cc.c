/* Stand-in for the native libcc (not served): JNI for com.quaderia.clipchat.N - ChaCha20 media cipher keyed by SHA-256 of the key buffer, bitmap pixelation, CPU count. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <time.h>
#include <unistd.h>

/*
 * Key buffer: bytes [0, capacity-1) are the key material, the last byte is the mode:
 * MODE_ENCRYPT or MODE_DECRYPT. The cipher key is SHA-256 of the key material.
 * Encrypted layout: 12-byte random nonce, then ChaCha20 (counter from 0) over a 4-byte check
 * word followed by the plain bytes. So l(n) = n + 16, and a decrypt of c bytes gives c - 16.
 */
#define MODE_ENCRYPT 0x1C
#define MODE_DECRYPT 0x2A
#define NONCE_SIZE 12
#define CHECK_SIZE 4
#define HEADER_SIZE (NONCE_SIZE + CHECK_SIZE)

#define ERR_BUFFER  -1
#define ERR_KEY     -2
#define ERR_SPACE   -3
#define ERR_SHORT   -4
#define ERR_CHECK   -5

static const uint8_t CHECK_WORD[CHECK_SIZE] = { 'c', 'c', 'm', '1' };

/* ---- SHA-256 (FIPS 180-4) ---- */

typedef struct {
    uint32_t h[8];
    uint8_t block[64];
    size_t used;
    uint64_t length;
} sha256_ctx;

static const uint32_t SHA_K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR32(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_compress(sha256_ctx *c, const uint8_t *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++) {
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    }
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROR32(w[i - 15], 7) ^ ROR32(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR32(w[i - 2], 17) ^ ROR32(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR32(e, 6) ^ ROR32(e, 11) ^ ROR32(e, 25)) + ((e & f) ^ (~e & g)) + SHA_K[i] + w[i];
        t2 = (ROR32(a, 2) ^ ROR32(a, 13) ^ ROR32(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1;
        d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256(const uint8_t *data, size_t len, uint8_t out[32]) {
    static const uint32_t init[8] = {
        0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };
    sha256_ctx c;
    size_t i;
    memcpy(c.h, init, sizeof init);
    c.used = 0;
    c.length = (uint64_t) len * 8;
    for (; len >= 64; data += 64, len -= 64) {
        sha256_compress(&c, data);
    }
    memcpy(c.block, data, len);
    c.used = len;
    c.block[c.used++] = 0x80;
    if (c.used > 56) {
        memset(c.block + c.used, 0, 64 - c.used);
        sha256_compress(&c, c.block);
        c.used = 0;
    }
    memset(c.block + c.used, 0, 56 - c.used);
    for (i = 0; i < 8; i++) {
        c.block[56 + i] = (uint8_t) (c.length >> (56 - 8 * i));
    }
    sha256_compress(&c, c.block);
    for (i = 0; i < 8; i++) {
        out[4 * i] = (uint8_t) (c.h[i] >> 24);
        out[4 * i + 1] = (uint8_t) (c.h[i] >> 16);
        out[4 * i + 2] = (uint8_t) (c.h[i] >> 8);
        out[4 * i + 3] = (uint8_t) c.h[i];
    }
}

/* ---- ChaCha20 (RFC 8439) ---- */

#define ROL32(x, n) (((x) << (n)) | ((x) >> (32 - (n))))
#define QROUND(a, b, c, d) \
    a += b; d ^= a; d = ROL32(d, 16); \
    c += d; b ^= c; b = ROL32(b, 12); \
    a += b; d ^= a; d = ROL32(d, 8);  \
    c += d; b ^= c; b = ROL32(b, 7)

static uint32_t load32_le(const uint8_t *p) {
    return (uint32_t) p[0] | (uint32_t) p[1] << 8 | (uint32_t) p[2] << 16 | (uint32_t) p[3] << 24;
}

typedef struct {
    uint32_t input[16];
    uint8_t stream[64];
    int left;
} chacha_ctx;

static void chacha_init(chacha_ctx *c, const uint8_t key[32], const uint8_t nonce[NONCE_SIZE], uint32_t counter) {
    int i;
    c->input[0] = 0x61707865;
    c->input[1] = 0x3320646e;
    c->input[2] = 0x79622d32;
    c->input[3] = 0x6b206574;
    for (i = 0; i < 8; i++) {
        c->input[4 + i] = load32_le(key + 4 * i);
    }
    c->input[12] = counter;
    for (i = 0; i < 3; i++) {
        c->input[13 + i] = load32_le(nonce + 4 * i);
    }
    c->left = 0;
}

static void chacha_block(chacha_ctx *c) {
    uint32_t x[16];
    int i;
    memcpy(x, c->input, sizeof x);
    for (i = 0; i < 10; i++) {
        QROUND(x[0], x[4], x[8], x[12]);
        QROUND(x[1], x[5], x[9], x[13]);
        QROUND(x[2], x[6], x[10], x[14]);
        QROUND(x[3], x[7], x[11], x[15]);
        QROUND(x[0], x[5], x[10], x[15]);
        QROUND(x[1], x[6], x[11], x[12]);
        QROUND(x[2], x[7], x[8], x[13]);
        QROUND(x[3], x[4], x[9], x[14]);
    }
    for (i = 0; i < 16; i++) {
        uint32_t v = x[i] + c->input[i];
        c->stream[4 * i] = (uint8_t) v;
        c->stream[4 * i + 1] = (uint8_t) (v >> 8);
        c->stream[4 * i + 2] = (uint8_t) (v >> 16);
        c->stream[4 * i + 3] = (uint8_t) (v >> 24);
    }
    c->input[12]++;
    c->left = 64;
}

/* XORs len bytes of key stream into out (in and out may be the same). */
static void chacha_xor(chacha_ctx *c, const uint8_t *in, uint8_t *out, size_t len) {
    size_t i;
    for (i = 0; i < len; i++) {
        if (c->left == 0) {
            chacha_block(c);
        }
        out[i] = in[i] ^ c->stream[64 - c->left--];
    }
}

static void make_nonce(uint8_t nonce[NONCE_SIZE]) {
    static uint32_t sequence;
    size_t got = 0;
    int fd = open("/dev/urandom", O_RDONLY);
    if (fd >= 0) {
        while (got < NONCE_SIZE) {
            ssize_t r = read(fd, nonce + got, NONCE_SIZE - got);
            if (r <= 0) {
                break;
            }
            got += (size_t) r;
        }
        close(fd);
    }
    if (got < NONCE_SIZE) {
        struct timespec ts;
        uint8_t seed[24];
        uint8_t digest[32];
        uint32_t seq = __sync_add_and_fetch(&sequence, 1);
        uint32_t pid = (uint32_t) getpid();
        clock_gettime(CLOCK_REALTIME, &ts);
        memset(seed, 0, sizeof seed);
        memcpy(seed, &ts, sizeof ts < 16 ? sizeof ts : 16);
        memcpy(seed + 16, &seq, 4);
        memcpy(seed + 20, &pid, 4);
        sha256(seed, sizeof seed, digest);
        memcpy(nonce, digest, NONCE_SIZE);
    }
}

JNIEXPORT jint JNICALL Java_com_quaderia_clipchat_N_l(JNIEnv *env, jclass cls, jint size) {
    if (size < 0 || size > 0x7fffffff - HEADER_SIZE) {
        return ERR_BUFFER;
    }
    return size + HEADER_SIZE;
}

/*
 * A heap buffer (ByteBuffer.allocate) has no direct address, as on the JVM host: its backing
 * array is pinned instead and written back by buffer_release.
 */
typedef struct {
    jbyteArray array;
    jbyte *elements;
} heap_ref;

static uint8_t *buffer_address(JNIEnv *env, jobject buf, jlong *size, heap_ref *heap) {
    uint8_t *p = (uint8_t *) (*env)->GetDirectBufferAddress(env, buf);
    jclass cls;
    jint offset;

    heap->array = NULL;
    heap->elements = NULL;
    if (p != NULL) {
        *size = (*env)->GetDirectBufferCapacity(env, buf);
        return p;
    }
    cls = (*env)->GetObjectClass(env, buf);
    if (!(*env)->CallBooleanMethod(env, buf, (*env)->GetMethodID(env, cls, "hasArray", "()Z"))) {
        return NULL;
    }
    heap->array = (jbyteArray) (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, cls, "array", "()[B"));
    offset = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, cls, "arrayOffset", "()I"));
    *size = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, cls, "capacity", "()I"));
    if ((*env)->ExceptionCheck(env) || heap->array == NULL) {
        (*env)->ExceptionClear(env);
        heap->array = NULL;
        return NULL;
    }
    heap->elements = (*env)->GetByteArrayElements(env, heap->array, NULL);
    return heap->elements == NULL ? NULL : (uint8_t *) heap->elements + offset;
}

static void buffer_release(JNIEnv *env, heap_ref *heap) {
    if (heap->elements != NULL) {
        (*env)->ReleaseByteArrayElements(env, heap->array, heap->elements, 0);
    }
}

static jint media_crypt(uint8_t *in, jlong inSize, uint8_t *out, jlong outSize, uint8_t *keyData, jlong keySize);

JNIEXPORT jint JNICALL Java_com_quaderia_clipchat_N_m(JNIEnv *env, jclass cls, jobject inBuf, jobject outBuf, jobject keyBuf) {
    uint8_t *in, *out, *keyData;
    jlong inSize = -1, outSize = -1, keySize = -1;
    heap_ref inHeap, outHeap, keyHeap;
    jint result;

    if (inBuf == NULL || outBuf == NULL || keyBuf == NULL) {
        return ERR_BUFFER;
    }
    in = buffer_address(env, inBuf, &inSize, &inHeap);
    out = buffer_address(env, outBuf, &outSize, &outHeap);
    keyData = buffer_address(env, keyBuf, &keySize, &keyHeap);
    result = media_crypt(in, inSize, out, outSize, keyData, keySize);
    buffer_release(env, &keyHeap);
    buffer_release(env, &outHeap);
    buffer_release(env, &inHeap);
    return result;
}

static jint media_crypt(uint8_t *in, jlong inSize, uint8_t *out, jlong outSize, uint8_t *keyData, jlong keySize) {
    uint8_t key[32];
    uint8_t check[CHECK_SIZE];
    chacha_ctx c;
    jint result;

    if (in == NULL || out == NULL || inSize < 0 || outSize < 0 || inSize > 0x7fffffff) {
        return ERR_BUFFER;
    }
    if (keyData == NULL || keySize < 2) {
        return ERR_KEY;
    }

    sha256(keyData, (size_t) (keySize - 1), key);

    switch (keyData[keySize - 1]) {
    case MODE_ENCRYPT:
        if (inSize > 0x7fffffff - HEADER_SIZE) {
            return ERR_BUFFER;
        }
        if (outSize < inSize + HEADER_SIZE) {
            return ERR_SPACE;
        }
        make_nonce(out);
        chacha_init(&c, key, out, 0);
        chacha_xor(&c, CHECK_WORD, out + NONCE_SIZE, CHECK_SIZE);
        memmove(out + HEADER_SIZE, in, (size_t) inSize);
        chacha_xor(&c, out + HEADER_SIZE, out + HEADER_SIZE, (size_t) inSize);
        result = (jint) (inSize + HEADER_SIZE);
        break;

    case MODE_DECRYPT:
        if (inSize < HEADER_SIZE) {
            return ERR_SHORT;
        }
        if (outSize < inSize - HEADER_SIZE) {
            return ERR_SPACE;
        }
        chacha_init(&c, key, in, 0);
        chacha_xor(&c, in + NONCE_SIZE, check, CHECK_SIZE);
        if (memcmp(check, CHECK_WORD, CHECK_SIZE) != 0) {
            result = ERR_CHECK;
            break;
        }
        memmove(out, in + HEADER_SIZE, (size_t) (inSize - HEADER_SIZE));
        chacha_xor(&c, out, out, (size_t) (inSize - HEADER_SIZE));
        result = (jint) (inSize - HEADER_SIZE);
        break;

    default:
        result = ERR_KEY;
        break;
    }

    memset(key, 0, sizeof key);
    memset(&c, 0, sizeof c);
    return result;
}

/* Pixelates the bitmap in place: every block x block square gets the average colour of its pixels. */
JNIEXPORT jboolean JNICALL Java_com_quaderia_clipchat_N_p(JNIEnv *env, jclass cls, jobject bitmap, jint blockSize) {
    jclass bitmapClass;
    jmethodID getWidth, getHeight, getPixels, setPixels;
    jint width, height, block, chunk, y0, x0;
    jintArray rows;
    jint *pixels;
    jboolean ok = JNI_FALSE;

    if (bitmap == NULL) {
        return JNI_FALSE;
    }
    bitmapClass = (*env)->GetObjectClass(env, bitmap);
    getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL || setPixels == NULL) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    width = (*env)->CallIntMethod(env, bitmap, getWidth);
    height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return JNI_FALSE;
    }
    if (width <= 0 || height <= 0) {
        return JNI_FALSE;
    }
    block = blockSize > 0 ? blockSize : (width > height ? width : height) / 16;
    if (block < 1) {
        block = 1;
    }
    chunk = block < height ? block : height;
    if ((jlong) width * chunk > 0x7fffffff / 4) {
        return JNI_FALSE;
    }

    rows = (*env)->NewIntArray(env, width * chunk);
    pixels = (jint *) malloc(sizeof(jint) * (size_t) width * (size_t) chunk);
    if (rows == NULL || pixels == NULL) {
        (*env)->ExceptionClear(env);
        free(pixels);
        return JNI_FALSE;
    }

    for (y0 = 0; y0 < height; y0 += block) {
        jint h = height - y0 < block ? height - y0 : block;
        (*env)->CallVoidMethod(env, bitmap, getPixels, rows, 0, width, 0, y0, width, h);
        if ((*env)->ExceptionCheck(env)) {
            goto done;
        }
        (*env)->GetIntArrayRegion(env, rows, 0, width * h, pixels);
        for (x0 = 0; x0 < width; x0 += block) {
            jint w = width - x0 < block ? width - x0 : block;
            uint64_t sum[4] = { 0, 0, 0, 0 };
            uint32_t count = (uint32_t) (w * h), avg;
            jint x, y;
            for (y = 0; y < h; y++) {
                for (x = 0; x < w; x++) {
                    uint32_t p = (uint32_t) pixels[y * width + x0 + x];
                    sum[0] += p >> 24;
                    sum[1] += (p >> 16) & 0xff;
                    sum[2] += (p >> 8) & 0xff;
                    sum[3] += p & 0xff;
                }
            }
            avg = (uint32_t) (sum[0] / count) << 24 | (uint32_t) (sum[1] / count) << 16
                    | (uint32_t) (sum[2] / count) << 8 | (uint32_t) (sum[3] / count);
            for (y = 0; y < h; y++) {
                for (x = 0; x < w; x++) {
                    pixels[y * width + x0 + x] = (jint) avg;
                }
            }
        }
        (*env)->SetIntArrayRegion(env, rows, 0, width * h, pixels);
        (*env)->CallVoidMethod(env, bitmap, setPixels, rows, 0, width, 0, y0, width, h);
        if ((*env)->ExceptionCheck(env)) {
            goto done;
        }
    }
    ok = JNI_TRUE;

done:
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    free(pixels);
    (*env)->DeleteLocalRef(env, rows);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_quaderia_clipchat_N_e(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_quaderia_clipchat_N_c(JNIEnv *env, jclass cls) {
    long cores = sysconf(_SC_NPROCESSORS_ONLN);
    return cores > 0 ? (jint) cores : 1;
}
