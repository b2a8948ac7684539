#!/bin/bash
set -e
cd target
mkdir -p classes r
res= pkgs=
for a in dependency/*.aar; do
    d=${a%.aar}
    mkdir -p $d
    (cd $d && jar xf ../../$a)
    [ ! -f $d/classes.jar ] || (cd classes && jar xf ../$d/classes.jar)
    [ ! -d $d/res ] || res="$res -S $d/res"
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets --extra-packages ${pkgs#:} \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_
javac -nowarn -d classes -cp "$1" $(find r ../stubs -name '*.java')
