/*
 * Holds one leaderboard entry as text (rank, score and player name) plus a boolean flag;
 * RssKeywordParser fills it while reading an item element.
 */
package cn.solrelin.game.whatdiff.entity;

public class RankingItem {
   
    private String ranking;    // 排名
    private String score;    //成绩
    /**
     * Starts empty so the parser can append name text chunk by chunk without a null prefix.
     */
    private String name = "";		// 玩家姓名
    private boolean flag = false;
    
    
    public String getName() {
        return name;
    }
    public String getRanking() {
        return ranking;
    }
  
    public String getScore() {
        return score;
    }
   

    public boolean isFlag() {
        return flag;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
    public void setName(String name) {
        this.name = name;
    }
  
    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
    
    public void setScore(String score) {
        this.score = score;
    }
    
    @Override
    public String toString() {
        return "RankingItemer [ranking=" + ranking + ", score=" + score
                + ", name=" + name + "]";
    }
    
    
}
