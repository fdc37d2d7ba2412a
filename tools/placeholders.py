#!/usr/bin/env python3
"""Writes the placeholder art, sounds, level pictures and level areas (see DEVELOPERS.md).

Run from the project's root: python3 tools/placeholders.py
Each drawable is one solid rectangle in its own colour, each sound a short silence.
"""
import os, shutil, struct, wave, zlib

RES = "src/main/res"
ASSETS = "src/main/assets"

# name: (RGB colour, width, height); pressed states are darker than their normal state.
DRAWABLES = {
    "icon": ("e53935", 48, 48),
    "splash": ("1a237e", 32, 32), "splash_h": ("ffd54f", 160, 60),
    "bg_start": ("81d4fa", 32, 32),
    "img_start_title0": ("ff7043", 200, 60), "img_start_title1": ("f4511e", 200, 60),
    "img_start_play1": ("ffee58", 120, 120), "img_start_play2": ("fdd835", 120, 120),
    "btn_start_play": ("43a047", 96, 96),
    "img_start_star0": ("fff176", 24, 24), "img_start_star1": ("ffffff", 24, 24),
    "btn_share1": ("4fc3f7", 48, 48), "btn_share2": ("0288d1", 48, 48),
    "btn_gift1": ("f06292", 48, 48), "btn_gift2": ("c2185b", 48, 48),
    "btn_rank1": ("ba68c8", 48, 48), "btn_rank2": ("7b1fa2", 48, 48),
    "btn_more1": ("4db6ac", 48, 48), "btn_more2": ("00796b", 48, 48),
    "btn_reset1": ("ff8a65", 48, 48), "btn_reset2": ("d84315", 48, 48),
    "btn_start_site": ("e0e0e0", 80, 32), "btn_start_site1": ("9e9e9e", 80, 32),
    "btn_start_help": ("c5e1a5", 80, 32), "btn_start_help1": ("7cb342", 80, 32),
    "btn_start_about": ("b3e5fc", 80, 32), "btn_start_about1": ("039be5", 80, 32),
    "btn_start_exit": ("ffcdd2", 80, 32), "btn_start_exit1": ("e53935", 80, 32),
    "start_music_on1": ("66bb6a", 40, 32), "start_music_on2": ("2e7d32", 40, 32),
    "start_no_music1": ("bdbdbd", 40, 32), "start_no_music2": ("616161", 40, 32),
    "white_bg": ("fafafa", 32, 32),
}

# Level pictures: the left one and the three right variants, the same for every level.
PICTURES = {0: "a5d6a7", 1: "90caf9", 2: "ce93d8", 3: "ffcc80"}
LEVELS = 100

SOUNDS = ["bg_scene", "bg_sound", "snd_btn", "snd_ding", "snd_dong", "snd_ekg", "snd_flash",
          "snd_gamefinish", "snd_gameover", "snd_got", "snd_heart", "snd_lose", "snd_pause",
          "snd_praisement", "snd_resume", "snd_right", "snd_right1", "snd_right2", "snd_right3",
          "snd_right4", "snd_right5", "snd_rise", "snd_skip", "snd_stage", "snd_timebarload",
          "snd_timer", "snd_timesup", "snd_tools", "snd_win", "snd_wrong"]


def png(path, rgb, width, height):
    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body))
    row = b"\0" + bytes.fromhex(rgb) * width
    data = (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height, 9)) + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)


def main():
    os.makedirs(RES + "/drawable", exist_ok=True)
    for name, (rgb, w, h) in DRAWABLES.items():
        png("%s/drawable/%s.png" % (RES, name), rgb, w, h)
    os.makedirs(RES + "/raw", exist_ok=True)
    for name in SOUNDS:
        with wave.open("%s/raw/%s.wav" % (RES, name), "wb") as w:
            w.setnchannels(1)
            w.setsampwidth(1)
            w.setframerate(8000)
            w.writeframes(b"\x80" * 80)
    os.makedirs(ASSETS + "/zhaocha", exist_ok=True)
    for level in range(LEVELS):
        for side, rgb in PICTURES.items():
            png("%s/zhaocha/zc_%d_%d.data" % (ASSETS, level, side), rgb, 240, 180)
    shutil.copy("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf", ASSETS + "/Impact.ttf")


if __name__ == "__main__":
    main()
