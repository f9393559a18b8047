/*
 * Working replacement for the native file-watcher library (libfilewatcher_jni) that
 * com.jetbrains.analyzer.filewatcher.FileWatcher loads: the JNI functions that FileWatcher and
 * FileWatcher.WatchSession declare, over Linux inotify.
 *
 * A watcher holds nothing of its own; each session owns an inotify descriptor, the watched
 * directories (recursive roots follow directories created under them) and a queue of events.
 * nextEvent waits for an event and returns null once the session is closed and its queue drained
 * (its caller reads events until null). Kinds are the FileWatcher.EventKind ordinals.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/inotify.h>
#include <sys/stat.h>
#include <unistd.h>

enum { CREATED = 0, MODIFIED = 1, DELETED = 2, OVERFLOW = 3 };

#define MASK (IN_CREATE | IN_MODIFY | IN_ATTRIB | IN_DELETE | IN_MOVED_FROM | IN_MOVED_TO | IN_DELETE_SELF | IN_MOVE_SELF)

typedef struct watch {
    int wd;
    int recursive;
    char *path;
    struct watch *next;
} watch;

typedef struct event {
    int kind;
    char *path;
    struct event *next;
} event;

typedef struct {
    int fd;
    pthread_mutex_t lock;
    watch *watches;
    event *head, *tail;
} session;

static void fail(JNIEnv *env, const char *what, const char *path) {
    char msg[4200];
    snprintf(msg, sizeof msg, "%s `%s`: %s", what, path, strerror(errno));
    jclass cls = (*env)->FindClass(env, "com/jetbrains/analyzer/filewatcher/FileWatcherException");
    if (cls != NULL) (*env)->ThrowNew(env, cls, msg);
}

static char *join(const char *dir, const char *name) {
    size_t n = strlen(dir), m = strlen(name);
    if (n > 0 && dir[n - 1] == '/') n--; /* the root "/" */
    char *p = malloc(n + m + 2);
    memcpy(p, dir, n);
    p[n] = '/';
    memcpy(p + n + 1, name, m + 1);
    return p;
}

static void push(session *s, int kind, char *path) {
    event *e = malloc(sizeof *e);
    e->kind = kind;
    e->path = path;
    e->next = NULL;
    if (s->tail) s->tail->next = e; else s->head = e;
    s->tail = e;
}

static watch *find(session *s, int wd) {
    for (watch *w = s->watches; w; w = w->next) if (w->wd == wd) return w;
    return NULL;
}

static int add(session *s, const char *path, uint32_t extra, int recursive) {
    int wd = inotify_add_watch(s->fd, path, MASK | extra);
    if (wd < 0) return -1;
    watch *w = find(s, wd);
    if (w == NULL) {
        w = malloc(sizeof *w);
        w->wd = wd;
        w->path = strdup(path);
        w->next = s->watches;
        s->watches = w;
    }
    w->recursive = recursive;
    return 0;
}

/* Watches dir and, below it, every directory; stops at symlinks. */
static int add_tree(session *s, const char *dir) {
    if (add(s, dir, IN_ONLYDIR | IN_DONT_FOLLOW, 1) < 0) return -1;
    DIR *d = opendir(dir);
    if (d == NULL) return 0;
    struct dirent *de;
    while ((de = readdir(d)) != NULL) {
        if (!strcmp(de->d_name, ".") || !strcmp(de->d_name, "..")) continue;
        char *child = join(dir, de->d_name);
        struct stat st;
        if (lstat(child, &st) == 0 && S_ISDIR(st.st_mode)) add_tree(s, child);
        free(child);
    }
    closedir(d);
    return 0;
}

static void forget(session *s, int wd) {
    for (watch **p = &s->watches; *p; p = &(*p)->next) {
        if ((*p)->wd == wd) {
            watch *w = *p;
            *p = w->next;
            free(w->path);
            free(w);
            return;
        }
    }
}

/* Moves what inotify has ready into the queue; never blocks. */
static void drain(session *s) {
    char buf[16384] __attribute__((aligned(__alignof__(struct inotify_event))));
    if (s->fd < 0) return;
    for (;;) {
        ssize_t len = read(s->fd, buf, sizeof buf);
        if (len <= 0) return;
        for (char *p = buf; p < buf + len;) {
            struct inotify_event *ie = (struct inotify_event *) p;
            p += sizeof *ie + ie->len;
            if (ie->mask & IN_Q_OVERFLOW) {
                push(s, OVERFLOW, strdup(""));
                continue;
            }
            watch *w = find(s, ie->wd);
            if (ie->mask & IN_IGNORED) {
                forget(s, ie->wd);
                continue;
            }
            if (w == NULL) continue;
            char *path = ie->len > 0 ? join(w->path, ie->name) : strdup(w->path);
            int kind;
            if (ie->mask & (IN_CREATE | IN_MOVED_TO)) {
                kind = CREATED;
                if ((ie->mask & IN_ISDIR) && w->recursive) add_tree(s, path);
            } else if (ie->mask & (IN_DELETE | IN_MOVED_FROM | IN_DELETE_SELF | IN_MOVE_SELF)) {
                kind = DELETED;
            } else {
                kind = MODIFIED;
            }
            push(s, kind, path);
        }
    }
}

#define SESSION(ptr) ((session *) (intptr_t) (ptr))

JNIEXPORT jlong JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_createWatcher(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, 1);
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_destroyWatcher(JNIEnv *env, jclass cls, jlong ptr) {
    free((void *) (intptr_t) ptr);
}

JNIEXPORT jlong JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_createSession(JNIEnv *env, jclass cls, jlong watcher) {
    int fd = inotify_init1(IN_NONBLOCK | IN_CLOEXEC);
    if (fd < 0) {
        fail(env, "Cannot create a watching session", "inotify");
        return 0;
    }
    session *s = calloc(1, sizeof *s);
    s->fd = fd;
    pthread_mutex_init(&s->lock, NULL);
    return (jlong) (intptr_t) s;
}

static void watch_path(JNIEnv *env, jlong ptr, jstring jpath, uint32_t extra, int tree) {
    session *s = SESSION(ptr);
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    pthread_mutex_lock(&s->lock);
    int rc = tree ? add_tree(s, path) : add(s, path, extra, 0);
    pthread_mutex_unlock(&s->lock);
    if (rc < 0) fail(env, "Cannot watch", path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_watchRoot(JNIEnv *env, jclass cls, jlong ptr, jstring path) {
    watch_path(env, ptr, path, 0, 1);
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_watchDirectory(JNIEnv *env, jclass cls, jlong ptr, jstring path) {
    watch_path(env, ptr, path, IN_ONLYDIR, 0);
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_watchSymlink(JNIEnv *env, jclass cls, jlong ptr, jstring path) {
    watch_path(env, ptr, path, IN_DONT_FOLLOW, 0);
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_removeWatches(JNIEnv *env, jclass cls, jlong ptr, jstring jprefix) {
    session *s = SESSION(ptr);
    const char *prefix = (*env)->GetStringUTFChars(env, jprefix, NULL);
    size_t n = strlen(prefix);
    pthread_mutex_lock(&s->lock);
    for (watch *w = s->watches; w; w = w->next) {
        if (strncmp(w->path, prefix, n) == 0 && s->fd >= 0) inotify_rm_watch(s->fd, w->wd);
    }
    pthread_mutex_unlock(&s->lock);
    (*env)->ReleaseStringUTFChars(env, jprefix, prefix);
}

JNIEXPORT jobject JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_nextEvent(JNIEnv *env, jclass cls, jlong ptr) {
    session *s = SESSION(ptr);
    event *e;
    for (;;) {
        pthread_mutex_lock(&s->lock);
        drain(s);
        e = s->head;
        if (e != NULL) {
            s->head = e->next;
            if (s->head == NULL) s->tail = NULL;
        }
        int fd = s->fd;
        pthread_mutex_unlock(&s->lock);
        if (e != NULL || fd < 0) break;
        /* unlocked, so closeSession can run; a short timeout notices the close */
        struct pollfd pfd = { .fd = fd, .events = POLLIN };
        poll(&pfd, 1, 100);
    }
    if (e == NULL) return NULL;
    jclass ec = (*env)->FindClass(env, "com/jetbrains/analyzer/filewatcher/FileWatcher$Event");
    jmethodID ctor = ec ? (*env)->GetMethodID(env, ec, "<init>", "(ILjava/lang/String;)V") : NULL;
    jobject result = NULL;
    if (ctor != NULL) {
        jstring path = (*env)->NewStringUTF(env, e->path);
        result = (*env)->NewObject(env, ec, ctor, (jint) e->kind, path);
    }
    free(e->path);
    free(e);
    return result;
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_closeSession(JNIEnv *env, jclass cls, jlong ptr) {
    session *s = SESSION(ptr);
    pthread_mutex_lock(&s->lock);
    drain(s);
    if (s->fd >= 0) close(s->fd);
    s->fd = -1;
    pthread_mutex_unlock(&s->lock);
}

JNIEXPORT void JNICALL Java_com_jetbrains_analyzer_filewatcher_FileWatcher_00024WatchSession_destroySession(JNIEnv *env, jclass cls, jlong ptr) {
    session *s = SESSION(ptr);
    if (s->fd >= 0) close(s->fd);
    while (s->watches) forget(s, s->watches->wd);
    while (s->head) {
        event *e = s->head;
        s->head = e->next;
        free(e->path);
        free(e);
    }
    pthread_mutex_destroy(&s->lock);
    free(s);
}
