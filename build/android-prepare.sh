#!/bin/bash
# Prepares an old-style Android project for a plain Maven (jar) build:
#   main: unpacks every AAR that maven-dependency-plugin copied to target/aar-files,
#         merges their classes.jar (and libs/*.jar) into target/classes, and runs
#         Debian's aapt over src/main/res + every AAR's res/ to make
#         target/generated-sources/r/**/R.java (the app's R and one R per AAR package)
#         and target/resources.ap_ (binary resources that Robolectric loads).
#   test: unpacks the test-scope AARs (androidx.test:monitor, ...) and merges their
#         classes into target/aar-test-classes, which surefire adds to the test class
#         path (not target/test-classes: surefire would scan them for tests).
# Usage: build/android-prepare.sh main|test <project basedir> <build dir>
set -euo pipefail
MODE=$1; BASE=$(cd "$2" && pwd); OUT=$3
mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
shopt -s nullglob

# extract <zip> <dest dir> [skip META-INF]: unzip when present (fast), else the JDK's jar
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    local rc=0
    if [ -n "${3:-}" ]; then unzip -qo "$1" -x 'META-INF/*' -d "$2" || rc=$?; else unzip -qo "$1" -d "$2" || rc=$?; fi
    # 11: nothing left to extract (support-v4's classes.jar holds only META-INF)
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || return $rc
  else
    local t; t=$(mktemp -d "$OUT/jar.XXXXXX")
    (cd "$t" && jar xf "$1")
    [ -n "${3:-}" ] && rm -rf "$t/META-INF"
    cp -R "$t"/. "$2"/; rm -rf "$t"
  fi
}

# unpack <dir with .aar files> <dir to unpack each AAR into> <class output dir>
unpack() {
  rm -rf "$2"; mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    local d="$2/$(basename "$f" .aar)"
    extract "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      extract "$j" "$3" skip-meta-inf
    done
  done
}

case "$MODE" in
  main)
    unpack "$OUT/aar-files" "$OUT/aar" "$OUT/classes"
    command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
    [ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
    args=(-S "$BASE/src/main/res")
    pkgs=()
    for d in "$OUT"/aar/*/; do
      [ -d "$d/res" ] && args+=(-S "$d/res")
      [ -f "$d/AndroidManifest.xml" ] || continue
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      [ -n "$p" ] && pkgs+=("$p")
    done
    extra=$(IFS=:; echo "${pkgs[*]}")
    rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
    aapt package -f -m --auto-add-overlay \
      -M "$BASE/src/main/AndroidManifest.xml" \
      "${args[@]}" \
      -I "$FRAMEWORK" \
      ${extra:+--extra-packages "$extra"} \
      -J "$OUT/generated-sources/r" \
      -F "$OUT/resources.ap_"
    # the tree holds its own Manifest.java (the JPush permission): keep aapt's from clashing with it
    rm -f "$OUT/generated-sources/r/com/melvero/saleconsumeractivity/Manifest.java"
    ;;
  test)
    rm -rf "$OUT/aar-test-classes"
    unpack "$OUT/aar-test-files" "$OUT/aar-test" "$OUT/aar-test-classes"
    ;;
  *) echo "usage: $0 main|test <basedir> <builddir>" >&2; exit 2 ;;
esac
