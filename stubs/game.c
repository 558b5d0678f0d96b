/* Stand-in for the native game library "game" (the cocos2d-x engine and the game code, not rebuilt here): an empty shared library so that guagua loads. */
int game_stub;
