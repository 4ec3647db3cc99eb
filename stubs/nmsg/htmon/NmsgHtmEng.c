/*
 * Stand-in for the native hack-tool scanner library libNmsgHtmEng behind nmsg.htmon.HTMonScan,
 * which can't be had here. The build compiles it with gcc into <build dir>/native.
 * It keeps the data directory and loads the signature file <data dir>/htmon.sig: the first line
 * holds the signature version, then one signature a line, "<name> <hex bytes>". A file is a hack
 * tool when it holds the bytes of a signature. Updating the signatures is plain (they are put in
 * the data directory); a log is one HTTP POST of a form to the log server's URL.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_SIGS 64
#define MAX_LEN 256
#define HTM_DETECT_CUR_VER ((jint) 0xD0000003)

static char dataDir[1024], logUrl[1024];
static int sigVersion, sigCount, sigLens[MAX_SIGS];
static char sigNames[MAX_SIGS][64];
static unsigned char sigBytes[MAX_SIGS][MAX_LEN];

static void copyString(JNIEnv *env, jstring s, char *buf, size_t size) {
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	snprintf(buf, size, "%s", c ? c : "");
	if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The index of the first signature whose bytes the file holds, or -1. */
static int matchFile(JNIEnv *env, jstring jpath) {
	char path[1024];
	copyString(env, jpath, path, sizeof path);
	FILE *f = fopen(path, "rb");
	if (!f) return -1;
	fseek(f, 0, SEEK_END);
	long n = ftell(f);
	rewind(f);
	unsigned char *data = malloc(n > 0 ? n : 1);
	n = fread(data, 1, n > 0 ? n : 0, f);
	fclose(f);
	int found = -1;
	for (int i = 0; i < sigCount && found < 0; i++)
		if (memmem(data, n, sigBytes[i], sigLens[i])) found = i;
	free(data);
	return found;
}

static void addField(char *body, size_t size, const char *name, const char *value) {
	size_t n = strlen(body);
	n += snprintf(body + n, size - n, "%s%s=", n ? "&" : "", name);
	for (; *value && n + 4 < size; value++)
		n += snprintf(body + n, size - n, isalnum((unsigned char) *value) ? "%c" : "%%%02X", (unsigned char) *value);
}

/* POSTs the form to an http://host[:port]/path URL; true when the server answers 200. */
static int post(const char *url, const char *body) {
	char host[256], port[8] = "80", req[4096], resp[16] = "";
	const char *h = strstr(url, "http://") == url ? url + 7 : NULL, *path;
	if (!h) return 0;
	path = strchr(h, '/');
	snprintf(host, sizeof host, "%.*s", (int) (path ? path - h : (long) strlen(h)), h);
	char *colon = strchr(host, ':');
	if (colon) { *colon = 0; snprintf(port, sizeof port, "%s", colon + 1); }
	struct addrinfo hints = {0}, *ai;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &ai)) return 0;
	int s = socket(ai->ai_family, ai->ai_socktype, 0), ok = 0;
	if (s >= 0 && connect(s, ai->ai_addr, ai->ai_addrlen) == 0) {
		int n = snprintf(req, sizeof req, "POST %s HTTP/1.0\r\nHost: %s\r\nContent-Type: application/x-www-form-urlencoded\r\n"
				"Content-Length: %zu\r\n\r\n%s", path ? path : "/", host, strlen(body), body);
		ok = write(s, req, n) == n && read(s, resp, sizeof resp - 1) >= 12 && strncmp(resp + 9, "200", 3) == 0;
	}
	if (s >= 0) close(s);
	freeaddrinfo(ai);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_isEnable(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_setDataDir(JNIEnv *env, jobject self, jstring dir) {
	copyString(env, dir, dataDir, sizeof dataDir);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_updateSigData(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

/* Loads the signature file and tells the scanner's callback the signature version. */
JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_loadSigData(JNIEnv *env, jobject self) {
	char line[1100], hex[520];
	snprintf(line, sizeof line, "%s/htmon.sig", dataDir);
	FILE *f = fopen(line, "r");
	if (!f) return JNI_FALSE;
	sigVersion = fgets(line, sizeof line, f) ? atoi(line) : 0;
	for (sigCount = 0; sigCount < MAX_SIGS && fgets(line, sizeof line, f); ) {
		int len = 0;
		if (sscanf(line, "%63s %519s", sigNames[sigCount], hex) != 2) continue;
		while (len < MAX_LEN && sscanf(hex + 2 * len, "%2hhx", &sigBytes[sigCount][len]) == 1) len++;
		if (len > 0) sigLens[sigCount++] = len;
	}
	fclose(f);
	jmethodID notify = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "notifyDetect", "(ILjava/lang/String;)V");
	snprintf(line, sizeof line, "%d", sigVersion);
	(*env)->CallVoidMethod(env, self, notify, HTM_DETECT_CUR_VER, (*env)->NewStringUTF(env, line));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_setServerURL(JNIEnv *env, jobject self, jstring update, jstring log) {
	copyString(env, log, logUrl, sizeof logUrl);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_sendLog(JNIEnv *env, jobject self, jstring gameCode,
		jstring userId, jstring sig, jint logType, jstring model) {
	char body[2048] = "", value[512];
	jstring values[] = {gameCode, userId, sig, model};
	const char *names[] = {"game_code", "user_id", "sig", "model"};
	for (int i = 0; i < 4; i++) {
		copyString(env, values[i], value, sizeof value);
		addField(body, sizeof body, names[i], value);
	}
	snprintf(value, sizeof value, "%d", logType);
	addField(body, sizeof body, "log_type", value);
	return post(logUrl, body) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_nmsg_htmon_HTMonScan_getSigVersion(JNIEnv *env, jobject self) {
	return sigVersion;
}

JNIEXPORT jboolean JNICALL Java_nmsg_htmon_HTMonScan_scanFile(JNIEnv *env, jobject self, jstring path) {
	return matchFile(env, path) >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_nmsg_htmon_HTMonScan_getFileDetectSig(JNIEnv *env, jobject self, jstring path) {
	int i = matchFile(env, path);
	return (*env)->NewStringUTF(env, i >= 0 ? sigNames[i] : "");
}
