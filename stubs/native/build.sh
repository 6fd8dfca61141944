#!/bin/sh
# Builds the tunnel stand-in (inter.c beside this script) into <out dir>/libgojni.so for this
# machine's architecture. Usage: build.sh <JDK home> <out dir>; the JDK home defaults to $JAVA_HOME,
# then to the JDK of the javac on the PATH.
set -e
dir=$(dirname "$0")
jdk=${1:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
out=${2:-$dir/../../target/native}
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libgojni.so" "$dir/inter.c"
