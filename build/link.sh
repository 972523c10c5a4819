#!/bin/sh
# Unpacks the AAR dependencies onto the class paths and links the Android resources into R.
# $1: the framework-res.apk that aapt links against.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES=""
PKGS=""
for scope in compile test; do
    OUT=$T/classes
    [ $scope = test ] && OUT=$T/test-classes
    for aar in $T/aar-$scope/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        # The test scope lists the compile AARs again; those are on the main class path already.
        [ $scope = test ] && [ -e $T/aar-compile/$(basename "$aar") ] && continue
        rm -rf "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d $OUT
        done
        [ $scope = test ] && continue
        [ -d "$d/res" ] && RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I "$1" --extra-packages "${PKGS#:}" \
    -J $T/generated-sources/r -F $T/resources.ap_
