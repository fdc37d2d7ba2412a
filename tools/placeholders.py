#!/usr/bin/python3
"""Writes the placeholder art, sounds, level pictures and level areas (see DEVELOPERS.md).

Run from the project's root with Debian's Python and python3-pil: /usr/bin/python3 tools/placeholders.py
Each drawable is one solid rectangle in its own colour, each sound a short silence; the
images of the image buttons carry their word.
"""
import os, shutil, struct, wave, zlib

from PIL import Image, ImageDraw, ImageFont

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
    "bg_game": ("fff8e1", 32, 32), "bg_pause": ("eceff1", 32, 32),
    "bg_time_kuang1": ("8d6e63", 24, 24), "img_counter1": ("26a69a", 6, 12),
    "btn_game1": ("ffe082", 64, 36), "btn_game2": ("ffa000", 64, 36),
    "btn_pause1": ("90a4ae", 48, 36), "btn_pause2": ("455a64", 48, 36),
    "btn_pause_bg1": ("b0bec5", 64, 36), "btn_pause_bg2": ("546e7a", 64, 36),
    "btn_relive_close": ("ef9a9a", 48, 36),
    "img_game_icon_hour": ("ffb300", 32, 32), "img_game_icon_revealone": ("7e57c2", 32, 32),
    "img_game_icon_zaptime": ("29b6f6", 32, 32), "img_game_icon_skiplevel": ("ec407a", 32, 32),
    "loading0": ("f44336", 80, 80), "loading1": ("ff9800", 80, 80),
    "loading2": ("ffeb3b", 80, 80), "loading3": ("4caf50", 80, 80),
    "bg_result_win": ("43a047", 160, 80), "bg_result_lose": ("6d4c41", 160, 80),
    "img_game_pb0": ("80cbc4", 40, 16), "img_game_pb1": ("009688", 40, 16),
    "img_tools_end1": ("fff59d", 48, 48), "img_tools_end2": ("fbc02d", 48, 48),
    "img_game_broke0": ("b2ebf2", 40, 12), "img_game_broke1": ("4dd0e1", 40, 12),
    "img_game_freeze0": ("e1f5fe", 40, 12), "img_game_freeze1": ("80deea", 40, 12),
    "iv_freeze_cover_bg": ("e0f7fa", 32, 32), "iv_pic_cover": ("ffffff", 32, 32),
    "iv_level_locked_bg": ("757575", 40, 40), "iv_level_opened_bg": ("ffca28", 40, 40),
    "iv_level_cur_bg": ("ef5350", 32, 32), "iv_level_open_bg": ("9ccc65", 32, 32),
    "img_level_moving1": ("5c6bc0", 32, 32), "img_level_moving2": ("283593", 32, 32),
    "pb_level_bg1": ("d7ccc8", 32, 12), "pb_level_bg2": ("ff7043", 32, 12),
    "share_weixin": ("4caf50", 46, 48), "share_weibo": ("e53935", 46, 48),
    "share_facebook": ("3949ab", 46, 48),
    "bg_first_ranking": ("ffd54f", 32, 32), "bg_item_self": ("aed581", 32, 32),
    "bg_item_other1": ("e0e0e0", 32, 32), "bg_item_other2": ("f5f5f5", 32, 32),
}
# img_num0..9, the level title's digits: ten shades from dark to light.
DRAWABLES.update(("img_num%d" % d, ("%02x%02x%02x" % (20 + 22 * d, 40 + 18 * d, 120 + 12 * d), 24, 32))
                 for d in range(10))

# The word on each image that an image button shows (normal and pressed, music on and off).
WORDS = {"btn_start_play": "Play", "share_weixin": "WeChat", "share_weibo": "Weibo",
         "share_facebook": "Facebook"}
for state in "12":
    WORDS.update({"btn_share" + state: "Share", "btn_gift" + state: "Gift",
                  "btn_rank" + state: "Ranking", "btn_more" + state: "More",
                  "btn_reset" + state: "Reset", "start_music_on" + state: "Music",
                  "start_no_music" + state: "Mute"})
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf"  # fonts-dejavu-core

# Level pictures: the left one and the three right variants, the same for every level.
PICTURES = {0: "a5d6a7", 1: "90caf9", 2: "ce93d8", 3: "ffcc80"}
LEVELS = 100
# The five difference areas of every level and variant, in dp on the 200x150 dp pictures:
# start x, start y, width, height; format flag 1 (see GameActivity.setXYPos).
AREAS = ("10,60,110,150,30", "10,40,90,20,110", "30,30,30,30,30", "30,30,30,30,30", "1")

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


def luminance(rgb):
    def channel(c):
        c /= 255
        return c / 12.92 if c <= 0.03928 else ((c + 0.055) / 1.055) ** 2.4
    r, g, b = (channel(c) for c in bytes.fromhex(rgb))
    return 0.2126 * r + 0.7152 * g + 0.0722 * b


def word_png(path, rgb, width, height, word):
    """The solid rectangle with its word centred, in black or white, whichever stands out more."""
    size = height // 3
    while ImageFont.truetype(FONT, size).getlength(word) > width - 2:
        size -= 1
    font = ImageFont.truetype(FONT, size)
    lum = luminance(rgb)
    ink = "#000000" if (lum + 0.05) / 0.05 > 1.05 / (lum + 0.05) else "#ffffff"
    image = Image.new("RGB", (width, height), "#" + rgb)
    ImageDraw.Draw(image).text((width / 2, height / 2), word, fill=ink, font=font, anchor="mm")
    image.save(path, optimize=True)


def main():
    os.makedirs(RES + "/drawable", exist_ok=True)
    for name, (rgb, w, h) in DRAWABLES.items():
        if name in WORDS:
            word_png("%s/drawable/%s.png" % (RES, name), rgb, w, h, WORDS[name])
        else:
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
    with open(ASSETS + "/meinv.xml", "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<meinv>\n')
        for level in range(LEVELS):
            for variant in range(3):
                f.write("<meinv_%d_%d>%s</meinv_%d_%d>\n" % (level, variant, "".join(
                    "<%s>%s</%s>" % (tag, text, tag)
                    for tag, text in zip(("sx", "sy", "w", "h", "type"), AREAS)), level, variant))
        f.write("</meinv>\n")
    shutil.copy("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf", ASSETS + "/Impact.ttf")


if __name__ == "__main__":
    main()
