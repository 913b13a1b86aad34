/**
 * The game's story texts. The sources hold none of them, so these are short plain placeholders
 * that name the stage or ending they stand for. Unused entries are empty strings.
 */
public final class ImageBank {
    private ImageBank() {
    }

    /** Stage intro pages: index stage - 1, stages 1..9. */
    public static String[] stageTexts = {
        "Stage 1 intro.\nPlaceholder text: the story of stage 1 goes here.",
        "Stage 2 intro.\nPlaceholder text: the story of stage 2 goes here.",
        "Stage 3 intro.\nPlaceholder text: the story of stage 3 goes here.",
        "Stage 4 intro.\nPlaceholder text: the story of stage 4 goes here.",
        "Stage 5 intro.\nPlaceholder text: the story of stage 5 goes here.",
        "Stage 6 intro.\nPlaceholder text: the story of stage 6 goes here.",
        "Stage 7 intro.\nPlaceholder text: the story of stage 7 goes here.",
        "Stage 8 intro.\nPlaceholder text: the story of stage 8 goes here.",
        "Stage 9 intro.\nPlaceholder text: the story of stage 9 goes here."
    };

    /** System menu story entry: index currentStage, 1..9 (stage 0 shows its own line). */
    public static String[] storyTexts = {
        "",
        "Stage 1 story.\nPlaceholder text for stage 1.",
        "Stage 2 story.\nPlaceholder text for stage 2.",
        "Stage 3 story.\nPlaceholder text for stage 3.",
        "Stage 4 story.\nPlaceholder text for stage 4.",
        "Stage 5 story.\nPlaceholder text for stage 5.",
        "Stage 6 story.\nPlaceholder text for stage 6.",
        "Stage 7 story.\nPlaceholder text for stage 7.",
        "Stage 8 story.\nPlaceholder text for stage 8.",
        "Stage 9 story.\nPlaceholder text for stage 9."
    };

    /** Stage titles: 0 for stage 1, 1 for stages 2/4/7, 2 for 3, 3 for 5/8, 4 for 6, 5 for 9. */
    public static String[] stageTitles = {
        "Title 0 (stage 1)",
        "Title 1 (stages 2, 4, 7)",
        "Title 2 (stage 3)",
        "Title 3 (stages 5, 8)",
        "Title 4 (stage 6)",
        "Title 5 (stage 9)"
    };

    /** Endings: 9 after stage 3, 10 after stage 6, 11 after stage 9. */
    public static String[] endingTexts = {
        "", "", "", "", "", "", "", "", "",
        "Ending after stage 3.\nPlaceholder text: chapter 1 is won.",
        "Ending after stage 6.\nPlaceholder text: chapter 2 is won.",
        "Ending after stage 9.\nPlaceholder text: chapter 3 is won, the campaign is over."
    };
}
