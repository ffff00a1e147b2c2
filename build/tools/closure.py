import os,re,sys,collections
ROOT=os.environ.get('MOKENG_ROOT',os.path.join(os.path.dirname(os.path.abspath(__file__)),'..','..'))+'/src/main/java'
files={}
for dp,dn,fn in os.walk(ROOT):
    for f in fn:
        if f.endswith(('.kt','.java')):
            p=os.path.join(dp,f); rel=os.path.relpath(p,ROOT)
            files[rel]=open(p,encoding='utf-8',errors='replace').read()
def pkg_of(src):
    m=re.search(r'^\s*package\s+([\w.]+)',src,re.M); return m.group(1) if m else ''
# top-level class names per file
byfq={}
bypkg=collections.defaultdict(dict)
for rel,src in files.items():
    pk=pkg_of(src)
    names=set(re.findall(r'^(?:\s*(?:public|private|internal|abstract|open|final|data|sealed|enum|annotation|inner)\s+)*(?:class|interface|object|enum class)\s+(\w+)',src,re.M))
    names.add(os.path.splitext(os.path.basename(rel))[0])
    for n in names:
        byfq[pk+'.'+n]=rel; bypkg[pk][n]=rel
    # kotlin top-level funs
    for n in re.findall(r'^fun\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)\s*\(',src,re.M):
        byfq[pk+'.'+n]=rel
def deps(rel):
    src=files[rel]; pk=pkg_of(src); out=set()
    for imp in re.findall(r'^\s*import\s+([\w.]+)',src,re.M):
        parts=imp.split('.')
        for i in range(len(parts),1,-1):
            fq='.'.join(parts[:i])
            if fq in byfq: out.add(byfq[fq]); break
    toks=set(re.findall(r'\b([A-Z]\w*)\b',src))
    for t in toks:
        if t in bypkg[pk]: out.add(bypkg[pk][t])
    # fully-qualified inline
    for fq in re.findall(r'\b(com\.dralania\.mokeng(?:\.\w+)+)',src):
        parts=fq.split('.')
        for i in range(len(parts),1,-1):
            f='.'.join(parts[:i])
            if f in byfq: out.add(byfq[f]); break
    out.discard(rel); return out
if __name__=='__main__':
    seeds=sys.argv[1:]
    seen=set(); q=list(seeds); parent={}
    while q:
        r=q.pop()
        if r in seen: continue
        seen.add(r)
        for d in deps(r):
            if d not in seen: parent.setdefault(d,r); q.append(d)
    for s in sorted(seen): print(s, '<-', parent.get(s,''))
    print(len(seen),file=sys.stderr)
