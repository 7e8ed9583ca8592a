package app.scoreboard

import java.util.logging.Logger

/** Makes the scoreboard's logger when it is first used. */
enum class LoggerInitializer : () -> Logger {
    /**
     * A single constant, so one shared initializer serves the logger.
     */
    INSTANCE;

    override fun invoke(): Logger = Logger.getLogger(ScoreboardFragment::class.java.name)
}
