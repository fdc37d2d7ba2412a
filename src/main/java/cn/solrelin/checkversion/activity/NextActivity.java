package cn.solrelin.checkversion.activity;

import cn.solrelin.game.whatdiff.activity.StartActivity;

/**
 * The screen after the version check: the game's start screen.
 */
public class NextActivity extends StartActivity {
}
