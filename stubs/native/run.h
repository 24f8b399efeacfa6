/* Shared by the JNI stand-ins: runs Debian's ffmpeg with an argument array. */
#include <sys/types.h>

/* Runs argv (argv[0] = "ffmpeg", NULL-terminated) with stdin on /dev/null and waits; stores the
 * child's pid in *pid while it runs (pid may be NULL). Returns the exit status, 0 on success. */
int run_ffmpeg(char *const argv[], volatile pid_t *pid);
