#!/bin/bash
# Android steps that Maven has no plugin for: unpacks the AARs that the dependency plugin listed
# (target/aars-main.txt, target/aars-test.txt), puts their classes on the class path
# (target/classes, or target/test-classes for test-only AARs), and runs Debian's aapt over the
# app's and the libraries' resources: R sources for every package and target/resources.ap_,
# which Robolectric loads through test_config.properties.
# Usage: android-build.sh main|test
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # list-file classes-dir skip-list
    local n=0
    tr ":" "\n" < "$1" | while read -r aar || [ -n "$aar" ]; do
        [ -n "$aar" ] || continue
        if [ -n "${3:-}" ] && tr ':' '\n' < "$3" | grep -qxF "$aar"; then continue; fi
        n=$((n + 1))
        local dir=$target/aar/$(basename "$2")-$n
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x "META-INF/*" -d "$2" 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
        echo "$dir"
    done
}

case "$1" in
main)
    mkdir -p "$target/classes" "$target/generated-sources/r"
    rm -rf "$target/aar"
    res=() packages=()
    for dir in $(unpack "$target/aars-main.txt" "$target/classes"); do
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml -I "$framework" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_" \
        -S src/main/res -A src/main/assets "${res[@]}" \
        --extra-packages "$extra"
    mkdir -p "$target/test-classes/com/android/tools"
    cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=zenterio.com.br.plusclothesapp
PROPS
    ;;
test)
    mkdir -p "$target/test-classes"
    unpack "$target/aars-test.txt" "$target/test-classes" "$target/aars-main.txt" > /dev/null
    ;;
esac
