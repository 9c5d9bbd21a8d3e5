#!/bin/sh
# Builds the stand-in native library for this machine's own arch:
#   stubs/native/build.sh OUTDIR   ->   OUTDIR/libsmart-capture-lib.so
set -e
out=${1:?usage: build.sh OUTDIR}
src=$(cd "$(dirname "$0")" && pwd)/smart_capture.c
jdk=${JAVA_HOME:-}
if [ ! -f "$jdk/include/jni.h" ]; then jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")"); fi
mkdir -p "$out"
gcc -O2 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -I/usr/include/stb \
  -o "$out/libsmart-capture-lib.so" "$src" -lm
