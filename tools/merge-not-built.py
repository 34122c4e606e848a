#!/usr/bin/env python3
"""git merge driver for not-built.txt: a file stays listed only while neither side has taken it off.
Usage (from .gitattributes, driver 'notbuilt'): merge-not-built.py %O %A %B; writes the result into %A."""
import sys

base, ours, theirs = (open(p).read().splitlines() for p in sys.argv[1:4])
base_set, theirs_set, ours_set = set(base), set(theirs), set(ours)

def entry(line):
    return line.strip() and not line.lstrip().startswith('#')

out = [l for l in ours if not entry(l) or l in theirs_set or l not in base_set]
out += [l for l in theirs if entry(l) and l not in base_set and l not in ours_set]
open(sys.argv[2], 'w').write('\n'.join(out) + '\n')
