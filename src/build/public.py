# Génère src/main/res/values/public.xml (chaque ressource définie par l'appli, à l'identifiant que lui
# donne R.java, le R du premier commit) et ids.xml (les identifiants des vues, que public.xml doit trouver).
import re, os, glob
base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'main')
rj = open(base + '/java/com/example/accentsbretons/R.java').read()
ids = {}
for m in re.finditer(r'static final class (\w+) \{(.*?)\n  \}', rj, re.S):
    for n, v in re.findall(r'int (\w+) = (\d+);', m.group(2)):
        ids[(m.group(1), n)] = int(v)
defined = set()
res = base + '/res'
for d in os.listdir(res):
    t = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        p = os.path.join(res, d, f)
        txt = open(p, errors='ignore').read() if f.endswith('.xml') else ''
        if t == 'values':
            for k, n in re.findall(r'<(string|color|style|dimen|item type="id")[^>]*?name="([^"]+)"', txt):
                if f in ('public.xml', 'ids.xml'): continue
                defined.add(('id' if k.startswith('item') else k, n))
        else:
            defined.add((t, f.split('.')[0]))
        for n in re.findall(r'@\+id/(\w+)', txt):
            defined.add(('id', n))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Fixe chaque ressource de l\'appli à l\'identifiant que lui donne R.java -->', '<resources>']
missing = []
for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
    if (t, n) in defined:
        out.append(f'    <public type="{t}" name="{n}" id="0x{v:08x}" />')
for (t, n) in sorted(defined):
    if (t, n) not in ids and t not in ('xml',):
        missing.append(f'{t}/{n}')
out.append('</resources>\n')
open(res + '/values/public.xml', 'w').write('\n'.join(out))
if missing: print('absentes de R.java :', missing)
idl = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Identifiants des vues et menus, déclarés ici pour que public.xml puisse les fixer -->', '<resources>']
for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
    if t == 'id' and (t, n) in defined:
        idl.append(f'    <item type="id" name="{n}" />')
idl.append('</resources>\n')
open(res + '/values/ids.xml', 'w').write('\n'.join(idl))
