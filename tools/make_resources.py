#!/usr/bin/env python3
"""Writes the placeholder resources under src/main/resources (issue 8). Python 3 stdlib only.

    python3 tools/make_resources.py

Running it again rewrites the same bytes. It only writes its own files (never /_bb, never dev240/).
- images: blank PNGs (1-bit palette, one colour, transparent unless a colour is given), sized from how
  the code cuts or places them;
- packs /b /c /e /g in DataPack's layout; .ani entries in Animation's layout; maps in loadMap's layout;
- /Gmenu.mid, /Grun.mid: silent one-track MIDI files.
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), os.pardir, 'src', 'main', 'resources')
written = []


def write(path, data):
    full = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)
    written.append(len(data))


def png(w, h, rgb=None):
    """Every pixel is palette entry 0: rgb, or fully transparent black when rgb is None."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    rows = (b'\0' * (1 + (w + 7) // 8)) * h  # filter byte 0 + 1-bit indices, all 0
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
    out += chunk(b'PLTE', bytes(rgb or (0, 0, 0)))
    if rgb is None:
        out += chunk(b'tRNS', b'\0')
    return out + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')


def ani(names, actions):
    """short frameCount, UTF names, short actionCount, per action short length + (image, dx, dy) shorts."""
    out = struct.pack('>h', len(names))
    for n in names:
        out += struct.pack('>H', len(n)) + n.encode('ascii')
    out += struct.pack('>h', len(actions))
    for frames in actions:
        out += struct.pack('>h', len(frames)) + b''.join(struct.pack('>hhh', *f) for f in frames)
    return out


def pack(entries):
    """DataPack: 3-byte head, int16 count, int32 lengths, (int8 length + name) each, then the data."""
    out = b'PAK' + struct.pack('>h', len(entries))
    out += b''.join(struct.pack('>i', len(data)) for name, data in entries)
    out += b''.join(struct.pack('>b', len(name)) + name.encode('ascii') for name, data in entries)
    return out + b''.join(data for name, data in entries)


def level_map(cols, rows):
    """int8 cols, int8 rows, then terrainGrid, terrainMap, boardFlags as [line][col] planes.
    Lines 0, 1, rows-2, rows-1 and columns 0, cols-1 are edge (terrainMap 17, terrainGrid 0), so no
    cursor or unit reaches a cell where clearHexArea's line+-2 / col+-1 would leave the grid; the rest is
    open ground (terrainMap 0, terrainGrid 1 = /map/m0.png). boardFlags all 0."""
    grid, terrain = bytearray(), bytearray()
    for line in range(rows):
        for col in range(cols):
            edge = line < 2 or line >= rows - 2 or col == 0 or col == cols - 1
            grid.append(0 if edge else 1)
            terrain.append(17 if edge else 0)
    return struct.pack('>bb', cols, rows) + bytes(grid) + bytes(terrain) + bytes(cols * rows)


GROUND, PLAYER, ENEMY, BUILDING, FOOD, GOLD = (70, 110, 50), (40, 80, 200), (200, 40, 40), (150, 120, 80), (90, 200, 60), (230, 200, 40)

# ---- images the code opens by name -------------------------------------------------------------
images = {
    '/title/menu_title.png': (240, 320), '/title/gamewin.png': (240, 320), '/title/f_back.png': (240, 320),
    '/title/C_C3.png': (240, 320), '/title/mc0.png': (100, 24), '/title/mc1.png': (55, 91),
    '/title/j1.png': (16, 10), '/title/j2.png': (16, 10),
    '/CI/cursor.png': (68, 34), '/CI/name_bg.png': (240, 40), '/CI/toptip.png': (240, 20),
    '/CI/number_str.png': (77, 10), '/CI/skillnum.png': (10, 16), '/CI/if_tip.png': (102, 20),
    '/CI/BuildMenu.png': (168, 180), '/CI/buildF.png': (88, 80), '/CI/buildF_i.png': (70, 20),
    '/CI/build_y.png': (12, 12), '/CI/up_lvy.png': (12, 12), '/CI/up_lvn.png': (12, 12),
    '/CI/Cmenu.png': (148, 180), '/CI/Cmenukg.png': (34, 18), '/CI/explain.png': (232, 220),
    '/CI/win.png': (140, 40), '/CI/lost.png': (78, 40),
    '/PS/str_lv1.png': (40, 14), '/PS/str_lv2.png': (40, 14), '/SP/upa.png': (15, 6),
}
for i in range(11):
    for j in range(4):
        images['/title/gm%d%d.png' % (i, j)] = (146, 30)
for i in range(3):
    images['/title/C_C%d.png' % i] = (110, 100)
for i in range(4):
    images['/CI/skill%d.png' % i] = (40, 36)
for i in range(6):
    images['/PS/str_DS%d.png' % i] = (64, 14)
for i in range(8):
    for name, size in (('/PS/str_A%d.png', (64, 14)), ('/PS/str_B%d.png', (64, 14)), ('/TB/buildTB_%d.png', (40, 40)),
                       ('/TB/armyTB_%d.png', (40, 40)), ('/TB/EBuild%d.png', (72, 64)), ('/TB/EArmy%d.png', (72, 64)),
                       ('/PS/E1B%d.png', (110, 100)), ('/PS/E2B%d.png', (110, 100)), ('/PS/EA%d.png', (110, 100))):
        images[name % i] = size
for i in range(31):
    images['/map/m%d.png' % i] = (68, 34)  # drawn BOTTOM|LEFT over a 68x34 cell
colours = {'/map/m0.png': GROUND, '/map/res0.png': FOOD, '/map/res1.png': GOLD}
images['/map/res0.png'] = (54, 40)
images['/map/res1.png'] = (24, 30)
# built tiles: top-left at (armyGrid[k][0], -armyGrid[k][1]) from the cell's top-left (GameCanvas.4)
for k, (x, y) in enumerate([(4, 27), (4, 21), (4, 17), (5, 7), (4, 33), (4, 16), (13, 26), (2, 36)]):
    images['/SP/build_%d.png' % k] = (68 - 2 * x, y + 34)
    colours['/SP/build_%d.png' % k] = BUILDING

# ---- animations: each names one image; frames place it around the draw point -----------------
c_pack, e_pack, g_pack = [], [], []
for t in ('far', 'fal', 'spe', 'bow', 'cav', 'tur', 'man', 'gen', 'rab'):
    for d in ('ru', 'lu', 'rd', 'ld', 'up', 'ri', 'le', 'do'):
        img = '%s_%s.png' % (t, d)
        # unit drawn near the cell centre: 24x32 body standing on the point
        acts = [[(0, -12, -30)] * n for n in (2, 4, 6)]  # 0 idle, 1 move, 2 act (frame 5 must exist)
        c_pack.append(('%s_%s.ani' % (t, d), ani([img], acts * 2 if t == 'cav' else acts)))  # cav: 3..5 = cavB
        images['/SP/' + img] = images['/sp1/' + img] = (24, 32)
        colours['/SP/' + img], colours['/sp1/' + img] = PLAYER, ENEMY
for name, frames in (('huoqiu', 36), ('addhp', 10), ('leidian', 27)):
    g_pack.append((name + '.ani', ani([name + '.png'], [[(0, -24, -24)] * frames])))
    images['/SP/%s.png' % name] = (48, 48)
e_pack.append(('whereBuild.ani', ani(['whereBuild0.png', 'whereBuild1.png'],
                                     [[(0, -34, -17)] * 2, [(1, -34, -17)] * 2])))  # 0 placeable, 1 refused
e_pack.append(('buildtime.ani', ani(['buildtime.png'], [[(0, -30, -50)] * 59])))
e_pack.append(('uplv.ani', ani(['uplv.png'], [[(0, -20, -50)] * 15])))
images.update({'/CI/whereBuild0.png': (68, 34), '/CI/whereBuild1.png': (68, 34),
               '/CI/buildtime.png': (60, 60), '/CI/uplv.png': (40, 40)})

# ---- maps: cols >= max column + 2, rows >= max line + 3 over every unit, enemy, army tile, marker,
# cursor and enemy-base cell the code places on that map (GameCanvas.4/.5 tables, setStage); rows also
# >= base line + 11 and cols >= base column + 5, so the AI's buildings (base line +6 / column +2, then a
# ring search) stay on open ground: 5.m base line 73, 6.m base (column 32, line 81), 9.m base line 72 --
maps = {'0.m': (35, 81), '1.m': (34, 83), '2.m': (32, 88), '3.m': (38, 85), '5.m': (35, 84), '6.m': (37, 92), '9.m': (35, 83)}

for path in sorted(images):
    write(path, png(*images[path], rgb=colours.get(path)))
write('/b', pack([(name, level_map(*size)) for name, size in sorted(maps.items())]))
write('/c', pack(c_pack))
write('/e', pack(e_pack))
write('/g', pack(g_pack))
track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x83\x00\xff\x2f\x00'  # tempo, then end of track after 384 ticks
midi = b'MThd' + struct.pack('>ihhh', 6, 0, 1, 96) + b'MTrk' + struct.pack('>i', len(track)) + track
write('/Gmenu.mid', midi)
write('/Grun.mid', midi)
print('%d files, %d bytes' % (len(written), sum(written)))
