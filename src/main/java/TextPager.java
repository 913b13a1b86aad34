/*
 * Splits text into lines of at most charsPerLine chars, groups them into pages and draws one page
 * with a page indicator. layout must run first: it fills lines and the page counts and shows page
 * 1. showPage picks the slice that paint draws, while only layout changes currentPage.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
    
	int screenWidth;
	int screenHeight;
	int lineHeight; // 行高
    int textX; // x坐标和 y坐标
    int textY;
    int linesPerPage; // 每屏显示的行数
    int charsPerLine;
    int pageCount;//总页数
    int lastPageLines;//最后一页的行数
    int currentPage=1;
    int lineCount; // 总行数
    
    Vector lines; // 要显示的文本
    String[] pageLines; // 每屏要显示的文本字符串
    StringBuffer lineBuffer;
    
    Font font;
    
    // 初始化
    public final void layout(String text, Font textFont, int width, int height, int x, int y, int linesPerScreen, int lineChars)
    {   
    	currentPage=1;
    	font = textFont;
    	lineHeight = textFont.getHeight() + 2;
    	font.stringWidth("光");
    	screenWidth = width;
    	screenHeight = height;
        textX = x;
        textY = y;
        linesPerPage = linesPerScreen;
        charsPerLine = lineChars;
        
        lineBuffer = new StringBuffer(); // 行缓存
        lines = new Vector(); // 文本缓存
        
        // 处理并转换字符串
        for (int index = 0; index < text.length(); index++) {
        	
            // Chars accumulate until a newline, the per-line limit or the end of the text closes
            // the line.
            lineBuffer.append(text.charAt(index));
            
            if (text.charAt(index) == '\n') {
                // A newline alone in the buffer adds no line, so blank lines leave no empty entry,
                // and neither does a newline right after a full line.
                if (lineBuffer.length() == 1) {
                    lineBuffer.delete(0, lineBuffer.length()); // 空行
                } else {
                    lineBuffer.delete(lineBuffer.length() - 1, lineBuffer.length()); // 去除换行符
                    String lineString = new String(lineBuffer);
                    lines.addElement(lineString);
                    lineBuffer.delete(0, lineBuffer.length()); // 清空缓存
                }
                
            } else if (lineBuffer.length() == charsPerLine) {  // 达到每行最大字符数
                String lineString = new String(lineBuffer);
                lines.addElement(lineString);
                lineBuffer.delete(0, lineBuffer.length());
            } else if(index == text.length() - 1){ // 文本末尾
               String lineString = new String(lineBuffer);
               lines.addElement(lineString);
               lineBuffer.delete(0, lineBuffer.length());  // 添加最后一行
            }
        }
        lineCount = lines.size();
        // For example, 23 lines at 10 per page give 3 pages with 3 on the last, and 20 lines give
        // 2 pages with 10 on the last; linesPerScreen must be nonzero.
        if(lineCount>linesPerPage){
        	pageCount = lineCount/linesPerPage;
        	if(lineCount%linesPerPage!=0){
        		pageCount++;
        		lastPageLines = lineCount%linesPerPage;
        	}else{
        		lastPageLines = linesPerPage;
        	}
        }else{
        	pageCount = 1;
        	// Within one page, 7 lines at 10 per page leave 7, exactly 10 gives 0 here and is
        	// corrected below, and empty text gives one page of 0 lines.
        	lastPageLines = lineCount%linesPerPage;
        	if(lineCount==linesPerPage){
        		lastPageLines = linesPerPage;
        	}
        }
            System.out.println("s_row=" + lineCount);
            System.out.println("page_num=" + pageCount);
        showPage(1);
    }
    //显示特定页
    public final void showPage(int page){
        
        pageLines = null;
		if (page == pageCount) {
			System.out.println("gggggggg==" + lastPageLines);
			pageLines = new String[lastPageLines];
			for (int index = 0; index < pageLines.length; index++) {
				pageLines[index] = (String) lines.elementAt((page - 1)
						* linesPerPage + index);
			}

		} else {
			pageLines = new String[linesPerPage];
			for (int index = 0; index < pageLines.length; index++) {
				pageLines[index] = (String) lines.elementAt((page - 1)
						* linesPerPage + index);
			}

		}
    }
    
    public final void paint(Graphics g){
    	
    	g.setFont(font);
    	
    	if (pageLines != null) {
    		for (int j = 0; j < pageLines.length; j++) {
    			// Each line is drawn white, then black one pixel down and right over it, with rows
    			// lineHeight (font height plus 2) apart.
    			g.setColor(255,255,255);
                g.drawString(pageLines[j], textX, textY + j * lineHeight, 0);
                g.setColor(0,0,0);
              g.drawString(pageLines[j], textX+1, textY + j * lineHeight+1, 0);
            }
        }
    	// The indicator sits 10 pixels left of centre and 22 above the bottom.
    	drawOutlinedText(g, "" + currentPage + "/" + pageCount,  (screenWidth / 2)-10,(screenHeight - 22), 0xffffff, 0x000000);
    	
    	
    }
    
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int mainColor, int outlineColor) {
		// Outline copies go one pixel down-right and one up-left, then the main colour is drawn
		// over them; anchor 0 means top-left in MIDP.
		g.setColor(outlineColor);
		g.drawString(text, x + 1, y + 1, 0);
		g.drawString(text, x - 1, y - 1, 0);
		g.setColor(mainColor);
		g.drawString(text, x, y, 0);
	}
}
