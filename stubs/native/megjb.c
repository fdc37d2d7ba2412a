/* Stand-in for the MM billing SDK native library "megjb": empty, so that System.loadLibrary finds it. */
