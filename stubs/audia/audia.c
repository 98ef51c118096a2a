/*
 * libaudia stand-in.
 *
 * The app's real native audio engine (libaudia) can't be had, so this small JNI library stands in
 * for it and hands the work to Debian's ffmpeg (ffmpeg and ffprobe must be on PATH). Only the two
 * members the app calls are here:
 *
 *   naBoost(in, out, gain, bitrate, sampleRate, channels, previewSeconds, type, logPath)
 *     converts in into out (format from out's extension) with the gain as volume factor, the
 *     bitrate in bit/s, the sample rate in Hz, the channel count, and only the first
 *     previewSeconds seconds when that is above 0. ffmpeg's messages go to logPath. While it runs
 *     _INDEX_JNI._PROGRESS (0-100) follows ffmpeg's position. Returns 0 when the output was
 *     written, -1001 when naBoostInterrupt stopped it, -1 for a missing or unreadable input,
 *     -2 when ffmpeg failed, -3 when ffmpeg could not be started.
 *   naBoostInterrupt(tag) stops the running conversion and returns 0.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libaudia.so audia.c -lpthread
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <locale.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

#define RES_OK          0
#define RES_INPUT      -1
#define RES_FFMPEG     -2
#define RES_START      -3
#define RES_INTERRUPT  -1001

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t running_pid = 0;
static int interrupted = 0;

/* Starts argv[0] with stdout on out_fd and stderr on err_fd (-1: /dev/null). */
static pid_t spawn(char *const argv[], int out_fd, int err_fd)
{
    int null_fd = open("/dev/null", O_RDWR | O_CLOEXEC);
    pid_t pid = fork();
    if (pid == 0) {
        if (null_fd >= 0)
            dup2(null_fd, 0);
        dup2(out_fd >= 0 ? out_fd : null_fd, 1);
        dup2(err_fd >= 0 ? err_fd : null_fd, 2);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (null_fd >= 0)
        close(null_fd);
    return pid;
}

/* The input's length in seconds from ffprobe, 0 when unknown. */
static double probe_duration(const char *in)
{
    char *argv[] = { "ffprobe", "-v", "error", "-show_entries", "format=duration",
                     "-of", "default=noprint_wrappers=1:nokey=1", (char *) in, NULL };
    char buf[64] = "";
    int fds[2], status;
    ssize_t n, len = 0;
    pid_t pid;

    if (pipe2(fds, O_CLOEXEC) < 0)
        return 0;
    pid = spawn(argv, fds[1], -1);
    close(fds[1]);
    while (pid > 0 && len < (ssize_t) sizeof(buf) - 1
           && (n = read(fds[0], buf + len, sizeof(buf) - 1 - len)) > 0)
        len += n;
    buf[len] = 0;
    close(fds[0]);
    if (pid > 0)
        waitpid(pid, &status, 0);
    return atof(buf);
}

JNIEXPORT jint JNICALL Java_tn_com_alphalab_audia_core__1INDEX_1JNI_naBoost(JNIEnv *env, jclass cls,
        jstring jin, jstring jout, jdouble gain, jint bitrate, jint sampleRate, jint channels,
        jint previewSeconds, jboolean type, jstring jlog)
{
    jfieldID progress = (*env)->GetStaticFieldID(env, cls, "_PROGRESS", "I");
    const char *in, *out, *log = NULL;
    char volume[64], br[32], ar[32], ac[32], t[32], line[256];
    char *argv[32];
    int argc = 0, fds[2], log_fd = -1, status = 0, stopped, result;
    double duration, position;
    pid_t pid;
    FILE *f;
    /* Numbers go to and come from ffmpeg with a '.' whatever the JVM's locale. */
    locale_t c_locale = newlocale(LC_NUMERIC_MASK, "C", (locale_t) 0), old_locale = uselocale(c_locale);

    (void) type;
    pthread_mutex_lock(&lock);
    interrupted = 0;
    pthread_mutex_unlock(&lock);
    (*env)->SetStaticIntField(env, cls, progress, 0);

    if (jin == NULL || jout == NULL) {
        uselocale(old_locale);
        freelocale(c_locale);
        return RES_INPUT;
    }
    in = (*env)->GetStringUTFChars(env, jin, NULL);
    out = (*env)->GetStringUTFChars(env, jout, NULL);
    if (jlog != NULL)
        log = (*env)->GetStringUTFChars(env, jlog, NULL);

    if (access(in, R_OK) != 0) {
        result = RES_INPUT;
        goto done;
    }
    duration = probe_duration(in);
    if (previewSeconds > 0 && (duration <= 0 || duration > previewSeconds))
        duration = previewSeconds;

    snprintf(volume, sizeof(volume), "volume=%f", gain);
    snprintf(br, sizeof(br), "%d", bitrate);
    snprintf(ar, sizeof(ar), "%d", sampleRate);
    snprintf(ac, sizeof(ac), "%d", channels);
    snprintf(t, sizeof(t), "%d", previewSeconds);
    argv[argc++] = "ffmpeg";
    argv[argc++] = "-y";
    argv[argc++] = "-nostdin";
    argv[argc++] = "-hide_banner";
    argv[argc++] = "-i";
    argv[argc++] = (char *) in;
    argv[argc++] = "-vn";
    argv[argc++] = "-af";
    argv[argc++] = volume;
    if (bitrate > 0) {
        argv[argc++] = "-b:a";
        argv[argc++] = br;
    }
    if (sampleRate > 0) {
        argv[argc++] = "-ar";
        argv[argc++] = ar;
    }
    if (channels > 0) {
        argv[argc++] = "-ac";
        argv[argc++] = ac;
    }
    if (previewSeconds > 0) {
        argv[argc++] = "-t";
        argv[argc++] = t;
    }
    argv[argc++] = "-progress";
    argv[argc++] = "pipe:1";
    argv[argc++] = "-nostats";
    argv[argc++] = (char *) out;
    argv[argc] = NULL;

    if (log != NULL)
        log_fd = open(log, O_WRONLY | O_CREAT | O_TRUNC | O_CLOEXEC, 0644);
    if (pipe2(fds, O_CLOEXEC) < 0) {
        result = RES_START;
        goto done;
    }
    pthread_mutex_lock(&lock);
    pid = interrupted ? -1 : spawn(argv, fds[1], log_fd);
    if (pid > 0)
        running_pid = pid;
    pthread_mutex_unlock(&lock);
    close(fds[1]);
    if (pid <= 0) {
        close(fds[0]);
        result = interrupted ? RES_INTERRUPT : RES_START;
        goto done;
    }

    /* ffmpeg's -progress lines: out_time_us (out_time_ms is microseconds as well). */
    f = fdopen(fds[0], "r");
    while (fgets(line, sizeof(line), f) != NULL) {
        if (duration <= 0)
            continue;
        if (strncmp(line, "out_time_us=", 12) == 0)
            position = atof(line + 12) / 1e6;
        else if (strncmp(line, "out_time_ms=", 12) == 0)
            position = atof(line + 12) / 1e6;
        else
            continue;
        if (position < 0)
            position = 0;
        if (position > duration)
            position = duration;
        (*env)->SetStaticIntField(env, cls, progress, (jint) (position * 100 / duration));
    }
    fclose(f);

    pthread_mutex_lock(&lock);
    running_pid = 0;
    pthread_mutex_unlock(&lock);
    while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
        ;
    pthread_mutex_lock(&lock);
    stopped = interrupted;
    pthread_mutex_unlock(&lock);

    if (stopped) {
        unlink(out);
        result = RES_INTERRUPT;
    } else if (WIFEXITED(status) && WEXITSTATUS(status) == 0 && access(out, F_OK) == 0) {
        (*env)->SetStaticIntField(env, cls, progress, 100);
        result = RES_OK;
    } else {
        unlink(out);
        result = RES_FFMPEG;
    }

done:
    uselocale(old_locale);
    freelocale(c_locale);
    if (log_fd >= 0)
        close(log_fd);
    (*env)->ReleaseStringUTFChars(env, jin, in);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    if (log != NULL)
        (*env)->ReleaseStringUTFChars(env, jlog, log);
    return result;
}

JNIEXPORT jint JNICALL Java_tn_com_alphalab_audia_core__1INDEX_1JNI_naBoostInterrupt(JNIEnv *env, jclass cls,
        jint tag)
{
    (void) env;
    (void) cls;
    (void) tag;
    pthread_mutex_lock(&lock);
    interrupted = 1;
    if (running_pid > 0)
        kill(running_pid, SIGTERM);
    pthread_mutex_unlock(&lock);
    return 0;
}
