/* Stand-in for the game-cloud native library libgcloudcore.so, which PreDownload4TGPA loads: the Java
 * side calls nothing in it directly, so it is empty. */
