#!/usr/bin/env bash
# Builds the Go package with gobind into target/gobind (Java runtime) and target/lib/libgojni.so.
set -euo pipefail
cd "$(dirname "$0")/../../.."
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
rm -rf target/gobind
go tool gobind -lang=go,java -outdir=target/gobind ./src/main/go
rm -rf target/gobind/java/lorviren
(cd target/gobind/src/gobind && for f in *_android.[cg]*; do mv "$f" "${f/_android/_linux}"; done && sed -i 's/ -llog//' seq_linux.go)
CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -I$PWD/stubs" \
  go build -buildmode=c-shared -o target/lib/libgojni.so ./target/gobind/src/gobind
