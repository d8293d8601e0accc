#!/bin/bash
# Build step (called by pom.xml in generate-sources): unpacks each AAR that
# maven-dependency-plugin copied to target/aars, puts its classes into
# target/classes, and runs aapt for R.java (app and libraries) and the resource
# apk that Robolectric reads through test_config.properties.
set -e
B=$(pwd); T=$B/target; X=$T/aar
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
if [ ! -f $X/.done ]; then
  rm -rf $X; mkdir -p $X
  for f in $T/aars/*.aar; do
    d=$X/$(basename $f .aar); mkdir -p $d; (cd $d && jar xf $f)
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then (cd $T/classes && jar xf $j); fi
    done
  done
  rm -rf $T/classes/META-INF; touch $X/.done
fi
RES=; PKGS=
for d in $X/*/; do
  if [ -d $d/res ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  PKGS=$PKGS${PKGS:+:}$p
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I "$1" -J $T/generated-sources/r --extra-packages $PKGS -F $T/resources.ap_
echo "android_resource_apk=$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
