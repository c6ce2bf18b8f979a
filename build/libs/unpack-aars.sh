#!/bin/bash
# Unpacks every AAR in $1/aar-files into $1/aars/<name>/ and merges their jars into $1/classes.
set -e
target="$1"
mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$target/aars/$name"
  unzip -o -q "$aar" -d "$target/aars/$name"
  for jar in "$target/aars/$name"/classes.jar "$target/aars/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -o -q "$jar" -d "$target/classes"
  done
done
rm -rf "$target/classes/META-INF"
exit 0
