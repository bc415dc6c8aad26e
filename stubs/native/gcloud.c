/* Stand-in for the game-cloud native library libgcloud.so, which PreDownload4TGPA loads: the Java
 * side calls nothing in it directly, so it is empty. */
