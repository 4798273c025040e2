#!/usr/bin/env bash
# Developer helper: build and run the given tests (e.g. build/test.sh 'SdcardFragmentTest,PlayListActivityTest'),
# one run at a time on this machine, since the device stand-in holds the ports 21 and 80.
cd "$(dirname "$0")/.."
flock /tmp/adplayer-build.lock mvn -o -B test -Dsurefire.failIfNoSpecifiedTests=false ${1:+-Dtest="$1"} > /tmp/adplayer-test-$$.log 2>&1
rc=$?
grep -E "Tests run:|FAIL|^\[ERROR\] (file:|/)|error:" /tmp/adplayer-test-$$.log | sed 's|file:///work/main/||' | head -60
echo "full log: /tmp/adplayer-test-$$.log (surefire reports in target/surefire-reports)"
exit $rc
