#!/usr/bin/env bash
# Regenerates build-excludes.txt: every source under src/main/java is excluded except the
# closure of build/tools/seeds.txt (files they reference, whole di/ folders, generated companions
# of kept classes), the entity/service packages and build/tools/keep.txt, less build/tools/drop.txt.
set -euo pipefail
R=$(cd "$(dirname "$0")/../.." && pwd); T=$R/build/tools; W=$R/target/setbuild; mkdir -p "$W"
cd "$R/src/main/java"
find . \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort > "$W/all.txt"
{ MOKENG_ROOT=$R python3 "$T/closure.py" $(cat "$T/seeds.txt") 2>/dev/null | awk '{print $1}'
  grep -E '^com/dralania/mokeng/(app/data/entity/|app/data/api/|app/event/|app/socket/Socket|module/trading/bean/)|^com/alibaba/' "$W/all.txt"
  cat "$T/keep.txt"; } | sort -u > "$W/keep.txt"
W=$W T=$T R=$R python3 - <<'PY'
import os
W,T,R=os.environ['W'],os.environ['T'],os.environ['R']
keep={l.strip() for l in open(W+'/keep.txt') if l.strip()}
allf=[l.strip() for l in open(W+'/all.txt')]
dirs={os.path.dirname(k) for k in keep if k.split('/')[-2]=='di'}
keep|={f for f in allf if os.path.dirname(f) in dirs}
base={os.path.splitext(k)[0] for k in keep}
for f in allf:
    b=os.path.splitext(f)[0]
    for suf in ('$$ARouter$$Autowired','ARouterAutowired','_ViewBinding','_MembersInjector'):
        if b.endswith(suf) and b[:-len(suf)] in base: keep.add(f)
keep-={l.strip() for l in open(T+'/drop.txt') if l.strip()}
open(R+'/build-excludes.txt','w').write('\n'.join(f.replace('$$','??') for f in allf if f not in keep)+'\n')
print(len(keep), 'sources in the build')
PY
