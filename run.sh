#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (320x480, touch). Needs a display.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# MicroEmulator's config names its record-store manager: the device's files (the stand-in RecordStoreFiles)
mkdir -p ~/.microemulator
grep -qs RecordStoreFiles ~/.microemulator/config2.xml ||
  echo '<config><recordStoreManager class="javax.microedition.enhance.RecordStoreFiles"/></config>' >~/.microemulator/config2.xml
exec java -cp "target/classes:$(cat target/classpath.txt)" "$@" org.microemu.app.Main \
  --appclassloader system --resizableDevice 320 480 me.gall.game.IMARPGAndroid
