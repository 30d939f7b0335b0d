/* Stand-in for Android's logging header, which gobind's C glue includes: on a desktop JVM
 * the log goes to stderr. */
#include <stdio.h>
#define ANDROID_LOG_INFO 4
#define ANDROID_LOG_FATAL 7
#define __android_log_print(prio, tag, ...) fprintf(stderr, __VA_ARGS__)
