#!/usr/bin/env bash
# Unpacks each Android library (AAR) that Maven copied to target/aar-files: its classes into
# target/classes, where javac, kotlinc and the tests see them, its res/ and manifest into target/aars.
# Compiles the manifest and src/main/res with Debian's aapt, together with the res/ of each unpacked
# Android library (target/aars), into target/app.ap_ (the resource file that Robolectric reads), and
# makes the R classes: the app's package, the other packages whose code uses R, and each library's.
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/generated-sources/r" "$t/aar-res" "$t/aars"
mkdir -p "$t/generated-sources/r" "$t/aar-res" "$t/aars" "$t/classes"
for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
done
res=()
[ -d src/main/res ] && res+=(-S src/main/res)
pkgs=com.tencent.gamehelper:bili:com.bilibili.biliplayersdk:com.tencent.gamehelper.skin:com.tencent.gamehelper.ui.setting.gamedata:com.tencent.mna.ztsdk.database:com.tencent.mna.ztsdk.dialog:com.tencent.mna.ztsdk.download:com.tencent.mna.ztsdk.install
for d in "$t"/aars/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # actionbarsherlock's attributes clash with appcompat's; its classes read no R of ours
  case "$n" in actionbarsherlock*) continue ;; esac
  [ -n "$p" ] && pkgs="$pkgs:$p"
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$t/aar-res/$n"
    # this aapt refuses <id name="x"/>; it takes the older form
    find "$t/aar-res/$n" -path '*/values*' -name '*.xml' -exec \
      sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$t/aar-res/$n")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/app.ap_"
