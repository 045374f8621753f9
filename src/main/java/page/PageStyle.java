package page;

/**
 * The style sheet of the browser's own pages.
 */
public class PageStyle {
}
