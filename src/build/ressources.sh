#!/usr/bin/env bash
# Compile les ressources Android avec l'aapt de Debian (pas de SDK ni de Gradle ici).
# Déballe chaque AAR copié dans target/aar, met ses classes sur le class path, lie les
# ressources de l'appli et des bibliothèques, et écrit la configuration de Robolectric.
set -euo pipefail
cd "$(dirname "$0")/../.."
cible=target
aar=$cible/aar
gen=$cible/generated-sources/r
mkdir -p $cible/classes $cible/test-classes/com/android/tools $gen

args=() ; paquets=()
for f in $aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    # aapt v1 refuse <id name="x"/>
    [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$d/res/values/values.xml"
  fi
  # androidx.test:monitor ne sert qu'aux tests
  case "$(basename "$d")" in monitor-*) classes=$cible/test-classes ;; *) classes=$cible/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    paquets+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

python3 src/build/public.py
extra=$(IFS=:; echo "${paquets[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $gen -F $cible/accentsbretons.ap_
# Le R de l'appli est celui du premier commit (src/main/java), ses identifiants fixés par public.xml
rm -f $gen/com/example/accentsbretons/R.java

cat > $cible/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$cible/accentsbretons.ap_
android_custom_package=com.example.accentsbretons
EOF
