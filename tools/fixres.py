#!/usr/bin/env python3
"""Make AAR res/ folders written for aapt2 (AGP 7+) digestible by aapt 1 (Debian's, Android 10).
Usage: fixres.py AAR_DIR...   (rewrites AAR_DIR/res in place, idempotent)
  * <id name="x"/>                 -> <item type="id" name="x"/>
  * <macro name="m">v</macro>      -> removed; every @macro/m in that library's res is replaced by v
  * @id/x in non-values xml        -> @+id/x (aapt2 accepts forward refs, aapt 1 does not)
  * <dimen>30%</dimen>             -> <item type="dimen" format="fraction">30%</item>
  * duplicate <attr> inside one <declare-styleable> (aapt 1: 'has already been defined') -> first kept
"""
import os, re, sys
for aar in sys.argv[1:]:
    res = os.path.join(aar, 'res')
    if not os.path.isdir(res): continue
    files = [os.path.join(dp, f) for dp, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for f, t in texts.items():
        if '/values' in f.replace(os.sep, '/'):
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', t, re.S):
                macros[m.group(1)] = m.group(2).strip()
    def expand(v, depth=0):
        return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: expand(macros[m.group(1)], depth + 1) if depth < 10 else m.group(0), v)
    for f, t in texts.items():
        n = t
        if '/values' in f.replace(os.sep, '/'):
            n = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', n, flags=re.S)
            n = re.sub(r'<dimen name="([^"]+)">\s*([-0-9.]+%p?)\s*</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', n)
            n = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', n)
            n = re.sub(r'<id name="([^"]+)"\s*>(.*?)</id>', r'<item type="id" name="\1">\2</item>', n, flags=re.S)
            def dedupe(m):
                seen = set()
                def one(a):
                    name = re.search(r'name="([^"]+)"', a.group(1)).group(1)
                    if name in seen: return ''
                    seen.add(name)
                    if name.startswith('android:'):  # aapt 1: a format on a framework attr = redefinition
                        return re.sub(r'\s+format="[^"]*"', '', a.group(0), count=1)
                    return a.group(0)
                return re.sub(r'\s*<attr\b([^>]*?)(?:/>|>.*?</attr>)', one, m.group(0), flags=re.S)
            n = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, n, flags=re.S)
        else:  # layouts/drawables/colors: aapt 1 wants @+id/ for ids declared nowhere else
            n = re.sub(r'="@id/', '="@+id/', n)
        if macros and '@macro/' in n:
            n = expand(n)
        if n != t:
            open(f, 'w', encoding='utf-8').write(n)
