#!/bin/sh
# Builds the game, starts the score server stand-in (stubs/ScoreServer.java) on PORT (8085 unless
# set) and runs the game in the MicroEmulator window; the stand-in stops when the window closes.
cd "$(dirname "$0")" || exit 1
PORT=${PORT:-8085}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
java stubs/ScoreServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --appclassloader system GMIDlet
