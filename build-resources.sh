#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar-files and
# target/aar-test-files, puts each one's classes.jar beside the main classes or, for the tests' AARs,
# in target/aar-test-classes (on surefire's class path), and makes R.java and the resource table (target/resources.ap_) with Debian's aapt.
set -euo pipefail
root=$(pwd)
unpack() { # $1: folder of AARs, $2: folder they unpack to, $3: where their classes go
    mkdir -p "$3"
    for aar in "$root/$1"/*.aar; do
        dir="$root/$2/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        (cd "$root/$3" && jar xf "$dir/classes.jar")
    done
}
unpack target/aar-files target/aar target/classes
unpack target/aar-test-files target/aar-test target/aar-test-classes

res=()
for dir in target/aar/*/res; do res+=(-S "$dir"); done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | paste -sd:)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$packages"
