#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) pinning every resource defined under
src/main/res to its value in the committed ui/R.java. Run from the repo root."""
import os, re, glob
R = 'src/main/java/com/mivotro/chinatelecom114/ui/R.java'
RES = 'src/main/res'
t = open(R).read()
rvals = {}
for m in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', t, re.S):
    for n, v in re.findall(r'int (\w+) = (-?\d+);', m.group(2)):
        rvals[(m.group(1), n)] = int(v)
defined = set()
ids = set()
for d in sorted(os.listdir(RES)):
    typ = d.split('-')[0]
    for f in sorted(glob.glob(os.path.join(RES, d, '*'))):
        name = os.path.basename(f).split('.')[0]
        if typ == 'values':
            if os.path.basename(f) in ('public.xml', 'ids.xml'):
                continue
            x = open(f, encoding='utf-8').read()
            for tag, n in re.findall(r'<(string|color|style|dimen|string-array|array|integer-array|item type="id")\s+name="([^"]+)"', x):
                tp = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
                defined.add((tp, n.replace('.', '_')))
        else:
            defined.add((typ, name))
            if f.endswith('.xml'):
                ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
for i in ids:
    defined.add(('id', i))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Pins each resource to its value in the committed R.java (written by .ci/pin-resources.py). -->', '<resources>']
missing = []
for (tp, n) in sorted(defined, key=lambda k: rvals.get(k, 0)):
    if (tp, n) not in rvals:
        missing.append((tp, n)); continue
    out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (tp, n, rvals[(tp, n)]))
out.append('</resources>')
open(os.path.join(RES, 'values/public.xml'), 'w').write('\n'.join(out) + '\n')
idl = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
idl += ['    <item type="id" name="%s"/>' % n for n in sorted(ids, key=lambda n: rvals.get(('id', n), 0))]
idl.append('</resources>')
open(os.path.join(RES, 'values/ids.xml'), 'w').write('\n'.join(idl) + '\n')
if missing:
    print('not in R.java (not pinned):', missing)
