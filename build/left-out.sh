#!/bin/bash
# Usage: build/left-out.sh
# Rewrites the body of README.md's section "Files left out of the build" from the lines of
# build/excluded-sources.txt that give a '# reason', grouped by folder (files of a folder that share a reason share a line).
set -euo pipefail
cd "$(dirname "$0")/.."
python3 - <<'EOF'
import collections, re
folders = collections.OrderedDict()
for line in open('build/excluded-sources.txt'):
    m = re.match(r'\s*([^#\s]+)\s*#\s*(.+?)\s*$', line)
    if m:
        folder, _, name = m.group(1).rpartition('/')
        folders.setdefault(folder, collections.OrderedDict()).setdefault(m.group(2), []).append(name)
out = ['## Files left out of the build', '',
       'Each file that `build/excluded-sources.txt` keeps out of the build, with its reason (list made by `build/left-out.sh`):', '']
for folder, reasons in sorted(folders.items()):
    groups = [', '.join('`%s`' % n for n in names) + ' — ' + reason for reason, names in reasons.items()]
    head = '- `%s/`' % folder if folder else '- (top level)'
    out += [head + ': ' + groups[0]] if len(groups) == 1 else [head] + ['  - ' + g for g in groups]
readme = open('README.md').read()
start = readme.index('## Files left out of the build')
end = readme.find('\n## ', start)
open('README.md', 'w').write(readme[:start] + '\n'.join(out) + '\n' + (readme[end:] if end >= 0 else ''))
EOF
