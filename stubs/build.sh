#!/bin/sh
# STAND-IN build, not part of the product: builds the stand-in USB interface board (stubs/) into
# OUT (default stubs/build): OUT/resources/native/win/hidapi-jni.dll (a Linux .so under the name the
# program's ClassPathLibraryLoader looks for), the device model classes and stub-board.properties.
# Put OUT on the classpath and set TEMP to a writable folder. Usage: stubs/build.sh [OUT]
set -e
DIR="$(cd "$(dirname "$0")" && pwd)"
OUT="${1:-$DIR/build}"
case "$OUT" in /*) ;; *) OUT="$PWD/$OUT" ;; esac
cd "$DIR"
[ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$OUT/resources/native/win"
javac --release 17 -d "$OUT" src/stub/StubBoard.java
cp stub-board.properties "$OUT/"
INC=""
for d in "$JAVA_HOME"/include "$JAVA_HOME"/include/*/; do INC="$INC -I$d"; done
gcc -shared -fPIC -O2 $INC -o "$OUT/resources/native/win/hidapi-jni.dll.tmp" hidstub.c
mv -f "$OUT/resources/native/win/hidapi-jni.dll.tmp" "$OUT/resources/native/win/hidapi-jni.dll"
