#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (320x480, touch). Needs a display.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/classes:$(cat target/classpath.txt)" "$@" org.microemu.app.Main \
  --appclassloader system --resizableDevice 320 480 me.gall.game.IMARPGAndroid
