/* Shared by the JNI stand-ins: runs Debian's ffmpeg with an argument array. */
#include "run.h"
#include <errno.h>
#include <fcntl.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

int run_ffmpeg(char *const argv[], volatile pid_t *pid) {
    posix_spawn_file_actions_t fa;
    pid_t child;
    int status, rc;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
    rc = posix_spawnp(&child, "ffmpeg", &fa, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&fa);
    if (rc != 0) return 127;
    if (pid) *pid = child;
    while (waitpid(child, &status, 0) < 0 && errno == EINTR) {
    }
    if (pid) *pid = 0;
    return WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
}
