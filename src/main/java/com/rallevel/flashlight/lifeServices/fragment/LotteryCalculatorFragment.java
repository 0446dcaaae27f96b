/*
 * Lets a user pick a draw issue and how many red and blue balls were bet and matched, then asks a
 * server what such a ticket would win. On creation it reads the lottery id and issue from its
 * arguments, sets the default bet for the SSQ mode or the other mode, and fetches the draw. The
 * fetched draw fills the shared prizes list shown by the RecyclerView and the result ball views.
 * Each popup choice stores a count and refreshes the bet cost text, and choosing an issue resets
 * the counts and fetches again. The calculate button builds a ticket from drawn numbers plus
 * random undrawn ones, posts it, and fills in prize counts and the total.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.LotteryCalculatorAdapter;
import com.rallevel.flashlight.lifeServices.view.SettingBetPopup;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import request.ConfigRequestTask;

import app.model.AppConstants;

import model.LotteryResult;

import dialog.DialogFactory;
import helper.MathUtils;
import helper.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

//计算器
public class LotteryCalculatorFragment extends Fragment {
    /**
     * Compared with lotteryId: only an exact SSQ match selects the SSQ mode, while DLT also
     * selects the fixed prize requirement table and the blue colouring of result balls.
     */
    public static final String DLT = "dlt";
    public static final String SSQ = "ssq";
    //tv
    @BindView(R.id.lottery_no)
    TextView lotteryNo;
    @BindView(R.id.bet_red_ball_num)
    TextView betRedBallNum;
    @BindView(R.id.bet_blue_ball_num)
    TextView betBlueBallNum;
    @BindView(R.id.hit_red_ball_num)
    TextView hitRedBallNum;
    @BindView(R.id.hit_blue_ball_num)
    TextView hitBlueBallNum;
    @BindView(R.id.bet_num_and_money)
    TextView betNumAndMoney;
    @BindView(R.id.result_1)
    TextView result1;//结果球
    @BindView(R.id.result_2)
    TextView result2;
    @BindView(R.id.result_3)
    TextView result3;
    @BindView(R.id.result_4)
    TextView result4;
    @BindView(R.id.result_5)
    TextView result5;
    @BindView(R.id.result_6)
    TextView result6;
    @BindView(R.id.result_7)
    TextView result7;
    //rv
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Built in initRecyclerView over the prizes list and refreshed after each fetch and each
     * calculation.
     */
    LotteryCalculatorAdapter adapter;

    //layout
    @BindView(R.id.prize_layout)
    LinearLayout prizeLayout;
    //data
    String lotteryId = "";
    /**
     * Taken from the arguments and replaced when the user picks an issue; it is sent with both
     * requests and shown with the 期 suffix.
     */
    String issueNo = "";
    int redBallCount = 0;//购买的红球
    int blueBallCount = 0;//购买的蓝球
    int hitRedCount = 0;//命中的红球
    int hitBlueCount = 0;//命中的蓝球
    boolean isSsq = true;//双色球的话  false是大乐透
    /**
     * Cleared and refilled in place by fetchLotteryResult and updated by submitCalculation; each
     * item's prize count is a string that is parsed when the total is summed.
     */
    List<LotteryResult.PrizeItem> prizes = new ArrayList<>();
    int prizeTotal = 0;//奖金总数
    //tv
    @BindView(R.id.prize_money_text)
    TextView prizeMoneyText;
    @BindView(R.id.prize_money)
    TextView prizeMoney;

    /**
     * Null until the first successful fetch; calculateHits does nothing while it is null or holds
     * no draw string.
     */
    LotteryResult lotteryResult;
    /**
     * Created on the first request and reused by both requests; every callback of either request
     * dismisses it.
     */
    Dialog loadingDialog;

    /**
     * Each count option opens a SettingBetPopup whose code argument depends on isSsq, and its
     * callback stores the chosen value; the calculate button opens no popup, so dialog stays null
     * and nothing is shown.
     */
    @OnClick({R.id.lottery_no, R.id.bet_red_ball_num, R.id.bet_blue_ball_num, R.id.hit_red_ball_num, R.id.hit_blue_ball_num
            , R.id.lottery_cal})
    public void onClick(View view) {
        Dialog dialog = null;
        switch (view.getId()) {
            case R.id.lottery_no:
                //期号
                dialog = new SettingBetPopup(getActivity(), isSsq ? 1 : 6) {
                    @Override
                    public void onSelected(int position, String num) {
                        // Hits are reset before the refetch so counts chosen for the previous
                        // issue are not sent with the new one; resetHitSelection also restores the
                        // default bet counts.
                        issueNo = num;
                        lotteryNo.setText(num + "期");
                        //重置投注和命中的球数
                        resetHitSelection();
                        //查询开奖结果
                        fetchLotteryResult();
                    }
                };
                break;
            case R.id.bet_red_ball_num:
                //单注红球
                dialog = new SettingBetPopup(getActivity(), isSsq ? 2 : 7) {
                    @Override
                    public void onSelected(int position, String num) {
                        betRedBallNum.setText(num + "个");
                        // The popup's string is parsed as the count, so it must be plain digits;
                        // the label keeps the raw string.
                        redBallCount = Integer.parseInt(num);
                        updateBetCost();
                    }
                };
                break;
            case R.id.bet_blue_ball_num:
                //单注蓝球
                dialog = new SettingBetPopup(getActivity(), isSsq ? 3 : 8) {
                    @Override
                    public void onSelected(int position, String num) {
                        betBlueBallNum.setText(num + "个");
                        blueBallCount = Integer.parseInt(num);
                        updateBetCost();
                    }
                };
                break;
            case R.id.hit_red_ball_num:
                //命中红球
                dialog = new SettingBetPopup(getActivity(), isSsq ? 4 : 9) {
                    @Override
                    public void onSelected(int position, String num) {
                        hitRedBallNum.setText(num + "个");
                        // The hit count is only used later by calculateHits; updateBetCost does
                        // not read it, so the cost text stays the same here.
                        hitRedCount = Integer.parseInt(num);
                        updateBetCost();
                    }
                };
                break;
            case R.id.hit_blue_ball_num:
                //命中蓝球
                dialog = new SettingBetPopup(getActivity(), isSsq ? 5 : 10) {
                    @Override
                    public void onSelected(int position, String num) {
                        hitBlueBallNum.setText(num + "个");
                        hitBlueCount = Integer.parseInt(num);
                        updateBetCost();
                    }
                };
                break;
            case R.id.lottery_cal:
                //计算开奖结果
                calculateHits();
                break;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    //点击计算开奖结果
    private void calculateHits() {
        if (!NetworkUtil.isConnected(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a fetched draw the button does nothing and shows no message.
        if (lotteryResult == null || StringUtils.isEmpty(lotteryResult.getLotteryRes())) {
            return;
        }
        // The draw is one comma-joined string holding the red numbers followed by the blue ones.
        String[] lotteryNum = lotteryResult.getLotteryRes().split(",");
        String lotteryRed = "";//彩票中奖红球
        String lotteryBlue = "";//彩票中奖蓝球
        String hitRed = "";//命中的红球
        String hitBlue = "";//命中的蓝球
        // Splits the draw into lotteryRed and lotteryBlue text; lotteryRed always starts with a
        // comma, so draw 01,05,12,20,27,33,09 in SSQ mode gives ",01,05,12,20,27,33" and "09",
        // while in the other mode the blue part also starts with a comma, such as ",03,09".
        for (int i = 0; i < lotteryNum.length; i++) {
            //把开奖号码分成红球和蓝球
            if (isSsq) {
                if (i >= 6) {
                    // In SSQ mode each index from 6 on overwrites lotteryBlue, so only the last
                    // such number is kept.
                    lotteryBlue = lotteryNum[i];
                } else {
                    lotteryRed = lotteryRed + "," + lotteryNum[i];
                }
            } else {
                if (i >= 5) {
                    lotteryBlue = lotteryBlue + "," + lotteryNum[i];
                } else {
                    lotteryRed = lotteryRed + "," + lotteryNum[i];
                }
            }
            //命中的红 加入到hitRed里面
            if (i < hitRedCount) {
                // The first hitRedCount numbers of the draw string, by position, become the
                // matched reds; the first one is written without a leading comma.
                if (i == 0) {
                    hitRed = lotteryNum[i];
                } else {
                    hitRed = hitRed + "," + lotteryNum[i];
                }
            }
        }
        //补足未命中的红球：随机生成不在开奖红球里的号码
        int missedRed = redBallCount - hitRedCount;
        // Each missing red gets up to 200 random tries; if every try lands on a drawn or already
        // chosen number, that ball is left out. A negative difference runs no iterations.
        for (int i = 0; i < missedRed; i++) {
            for (int j = 0; j < 200; j++) {
                String r = randomBall(isSsq ? 33 : 35);
                // contains checks the comma-joined text, so a padded value such as "07" is tested
                // as a substring of, for example, ",01,07,19".
                if (StringUtils.isEmpty(hitRed) && !lotteryRed.contains(r)) {
                    hitRed = r;
                    break;
                } else {
                    //不在开奖结果里且未选过才加入
                    if (!hitRed.contains(r) && !lotteryRed.contains(r)) {
                        hitRed = hitRed + "," + r;
                        break;
                    }
                }
            }
        }
        Log.d("zxr", "lotteryBlue==" + lotteryBlue);
        //命中的蓝球直接取开奖蓝球
        if (isSsq) {
            // In SSQ mode a single matched blue copies the drawn blue; any other count leaves
            // hitBlue empty before the random fill.
            if (hitBlueCount == 1) {
                hitBlue = lotteryBlue;
            }
        } else {
            if (hitBlueCount == 1) {
                // lotteryBlue starts with a comma in this mode, so with ",03,09" one hit takes
                // "03" and two hits take "03,09".
                hitBlue = lotteryBlue.substring(1, 3);
            } else if (hitBlueCount == 2) {
                hitBlue = lotteryBlue.substring(1);
            }
        }
        //补足未命中的蓝球
        int missedBlue = blueBallCount - hitBlueCount;
        // Missing blues use the same 200-try random fill as the reds, checked against the drawn
        // blues and those already chosen.
        for (int i = 0; i < missedBlue; i++) {
            for (int j = 0; j < 200; j++) {
                String r = randomBall(isSsq ? 16 : 12);
                if (StringUtils.isEmpty(hitBlue) && !lotteryBlue.contains(r)) {
                    hitBlue = r;
                    break;
                } else {
                    //不在开奖结果里且未选过才加入
                    if (!hitBlue.contains(r) && !lotteryBlue.contains(r)) {
                        hitBlue = hitBlue + "," + r;
                        break;
                    }
                }
            }
        }
        // The ticket is sent as reds and blues joined by @, for example "01,05,12,20,27,33@09".
        String result = hitRed + "" + "@" + hitBlue;
        submitCalculation(result);
    }

    //重置投注和命中的球数
    private void resetHitSelection() {
        //先重置彩种和投注数
        setupLotteryType();
        // setupLotteryType has already restored the default bet counts and hidden the prize total,
        // so only the hit labels and counts remain to clear.
        hitRedBallNum.setText("0个");
        hitBlueBallNum.setText("0个");
        hitRedCount = 0;
        hitBlueCount = 0;
    }

    /**
     * Posts the ticket with lotteryId and issueNo to the bonus endpoint, then writes the returned
     * prize counts into prizes and shows the summed total.
     */
    private void submitCalculation(String result) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Log.d("zxr", "lottery_id==" + lotteryId);
        Log.d("zxr", "lottery_res==" + result);
        Log.d("zxr", "lottery_no==" + issueNo);
        ConfigRequestTask task = new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    // An empty reply or an empty result field returns early and leaves the
                    // previous counts and total as they were.
                    if (StringUtils.isEmpty(response)) {
                        return;
                    }

                    JSONObject resultJson = new JSONObject(response);
                    if (resultJson.has("result")) {
                        if (StringUtils.isEmpty(resultJson.getString("result"))) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(resultJson.getString("result"));
                        //重置中奖金额
                        prizeTotal = 0;
                        // Counts from the last calculation are zeroed before the reply is applied,
                        // so prizes the reply omits show zero.
                        for (int i = 0; i < prizes.size(); i++) {
                            prizes.get(i).setPrizeNum("0");//reset 0
                        }
                        // Only is_prize equal to "1" sets prize counts; any other value shows
                        // prize_msg as a toast and leaves every count at zero, which leads to the
                        // no-win text.
                        if (jsonObject.optString("is_prize").equals("1")) {
                            if (jsonObject.has("lottery_prize")) {
                                JSONArray prizePools = jsonObject.getJSONArray("lottery_prize");
                                for (int i = 0; i < prizePools.length(); i++) {
                                    JSONObject subJsonObject = prizePools.getJSONObject(i);
                                    String prizeNameFromServer = subJsonObject.optString("prize_name");
                                    for (LotteryResult.PrizeItem prize : prizes) {
                                        // Server prizes are matched to the fetched prizes by exact
                                        // name; a name with no match adds nothing.
                                        if (prize.getPrizeName().equals(prizeNameFromServer)) {
                                            String prizeCount = subJsonObject.optString("prize_num");
                                            prize.setPrizeNum(prizeCount);
                                            // Adds count times amount with commas stripped, so a
                                            // count of "2" and an amount of "1,000" add 2000.
                                            // Non-numeric text throws into the outer catch, which
                                            // prints it and skips the remaining updates.
                                            prizeTotal += Integer.parseInt(prize.getPrizeNum()) * Integer.parseInt(prize.getPrizeAmount().replace(",", ""));
                                            break;
                                        }
                                    }
                                }
                                lotteryResult.setLotteryPrize(prizes);
                            }
                        } else {
                            String message = jsonObject.optString("prize_msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                        adapter.notifyDataSetChanged();
                        //右下角金额
                        if (prizeTotal == 0) {
                            // A zero total, whether from no win or from unmatched names, shows the
                            // sorry text with an empty amount; both views are then made visible.
                            prizeMoneyText.setText("遗憾您没有中奖下次继续努力");
                            prizeMoney.setText("");
                        } else {
                            prizeMoneyText.setText("您中奖总金额（税前）是:");
                            prizeMoney.setText(prizeTotal + "元");
                        }
                        prizeMoneyText.setVisibility(View.VISIBLE);
                        prizeMoney.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
            }

        }, false);

        // Each call runs the task on a newly created cached thread pool, with key=value pairs
        // joined by & as the request body.
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/lottery/bonus"), "lottery_id=" + lotteryId + "&lottery_res=" + result + "&lottery_no=" + issueNo);
    }

    //随机数字
    private String randomBall(int max) {
        // A new generator is made per call, and calculateHits may call this up to 200 times for
        // each missing ball.
        Random random = new Random();
        // This returns 1..max inclusive, padded to two digits, so 7 becomes "07". The game ranges
        // are 33/16 for double-colour and 35/12 for the other.
        int ball = random.nextInt(max) + 1;
        if (ball < 10) {
            return "0" + ball;
        } else {
            return ball + "";
        }
    }

    /**
     * Queries the draw for lotteryId and issueNo, replaces lotteryResult, rebuilds prizes and
     * updates the list, prize layout and result balls. Only the full success path returns early;
     * an empty reply, a missing result or any exception falls through to the failure toast.
     */
    private void fetchLotteryResult() {
        if (!NetworkUtil.isConnected(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ConfigRequestTask task = new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("zxr", "@@@ getLotteryResultData is " + response);
                loadingDialog.dismiss();
                try {
                    if (!StringUtils.isEmpty(response)) {
                        JSONObject resultJson = new JSONObject(response);
                        if (resultJson.has("result") && !StringUtils.isEmpty(resultJson.getString("result"))) {
                            JSONObject jsonObject = new JSONObject(resultJson.getString("result"));

                            lotteryResult = new LotteryResult();
                            lotteryResult.setLotteryId(jsonObject.optString("lottery_id"));
                            lotteryResult.setLotteryName(jsonObject.optString("lottery_name"));
                            lotteryResult.setLotteryRes(jsonObject.optString("lottery_res"));
                            lotteryResult.setLotteryNo(jsonObject.optString("lottery_no"));
                            lotteryResult.setLotteryDate(jsonObject.optString("lottery_date"));
                            lotteryResult.setLotteryExdate(jsonObject.optString("lottery_exdate"));
                            lotteryResult.setLotterySaleAmount(jsonObject.optString("lottery_sale_amount"));
                            lotteryResult.setLotteryPoolAmount(jsonObject.optString("lottery_pool_amount"));
                            // The list is cleared and refilled rather than replaced, so the object
                            // handed to the adapter in initRecyclerView and stored in
                            // lotteryResult stays the same.
                            prizes.clear();
                            // Requirement text used for DLT in place of the server's
                            // prize_require, read by prize position: prize i takes entry i of
                            // these 11 entries.
                            String[] dltType = {"5+2", "5+2", "5+1", "5+1", "5+0", "4+2", "4+1", "3+2", "4+0", "3+1,2+2", "3+0,2+1,1+2,0+2"};
                            if (jsonObject.has("lottery_prize")) {
                                JSONArray prizePools = jsonObject.getJSONArray("lottery_prize");
                                for (int i = 0; i < prizePools.length(); i++) {
                                    JSONObject subJsonObject = prizePools.getJSONObject(i);
                                    LotteryResult.PrizeItem prize = new LotteryResult.PrizeItem();
                                    prize.setPrizeName(subJsonObject.optString("prize_name"));
                                    // Counts start at "0" and change only when submitCalculation
                                    // applies a reply.
                                    prize.setPrizeNum("0");
                                    prize.setPrizeAmount(subJsonObject.optString("prize_amount"));
                                    prize.setPrizeRequire(DLT.equals(lotteryId) ? dltType[i] : subJsonObject.optString("prize_require"));
                                    prizes.add(prize);
                                }
                                lotteryResult.setLotteryPrize(prizes);
                            }
                            adapter.notifyDataSetChanged();
                            // The prize layout is hidden when the reply has no lottery_prize array
                            // or the array is empty.
                            if (prizes == null || prizes.size() == 0) {
                                prizeLayout.setVisibility(View.GONE);
                            } else {
                                prizeLayout.setVisibility(View.VISIBLE);
                            }
                            //set result ball
                            showResultBalls(lotteryResult);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }

        }, false);

        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/lottery/query"), "lottery_id=" + lotteryId + "&lottery_no=" + issueNo);
    }

    /**
     * Must run after ButterKnife binding: it builds the adapter over prizes, turns off the
     * RecyclerView's own vertical scrolling, hides the prize layout until a fetch fills it, and
     * applies the lottery type defaults.
     */
    private void initRecyclerView() {
        adapter = new LotteryCalculatorAdapter(getContext(), prizes);
        // 禁止RecyclerView自身纵向滑动
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        prizeLayout.setVisibility(View.GONE);
        setupLotteryType();
    }

    //判断是大乐透还是双色球
    private void setupLotteryType() {
        // Any lotteryId other than exactly SSQ, null included, selects the other mode with 5 reds
        // and 2 blues as the default bet; SSQ uses 6 and 1.
        if (SSQ.equals(lotteryId)) {
            isSsq = true;
            redBallCount = 6;
            blueBallCount = 1;
        } else {
            isSsq = false;
            redBallCount = 5;
            blueBallCount = 2;
        }
        // Also clears and hides the prize total, so an issue change removes the previous
        // calculation's message.
        lotteryNo.setText(issueNo + "期");
        betRedBallNum.setText(redBallCount + "个");
        betBlueBallNum.setText(blueBallCount + "个");
        prizeMoneyText.setText("");
        prizeMoney.setText("");
        prizeMoneyText.setVisibility(View.GONE);
        prizeMoney.setVisibility(View.GONE);
        updateBetCost();
    }

    //更新投注价格
    private void updateBetCost() {
        // redCount and blueCount are the balls one bet needs in each mode; the cost comes from
        // redBallCount and blueBallCount, so hit counts never change it.
        int redCount;
        int blueCount;
        if (isSsq) {
            redCount = 6;
            blueCount = 1;
        } else {
            redCount = 5;
            blueCount = 2;
        }
        showBetCost(redCount, blueCount);
    }

    private void showBetCost(int redCount, int blueCount) {
        // Red bets are the combinations C(redBallCount, redCount), 1 when equal and 0 when fewer;
        // in SSQ mode 8 reds give 8!/(6!·2!) = 28.
        int redBets = redBallCount > redCount ? (int) (MathUtils.factorial(redBallCount) / (MathUtils.factorial(redCount) * MathUtils.factorial((redBallCount - redCount)))) : (redBallCount == redCount ? 1 : 0);
        // Blue bets work the same way: in the other mode 3 blues give 3!/(2!·1!) = 3, and fewer
        // than the minimum give 0.
        int blueBets = blueBallCount >= blueCount ? (blueBallCount == blueCount ? 1 : (int) (MathUtils.factorial(blueBallCount) / (MathUtils.factorial(blueCount) * MathUtils.factorial((blueBallCount - blueCount))))) : 0;

        // The bet count is the product and each bet costs 2, so 28 red bets times 1 blue bet shows
        // 28 bets and 56.
        long betCount = (long) NumberUtils.multiply(redBets, blueBets);
        long betCost = (long) NumberUtils.multiply(betCount, 2.0);
        // Both numbers are coloured through a font tag rendered by Html.fromHtml.
        String text = "<font color='#ff7200'>" + betCount + "</font> 注，<font color='#ff7200'>" + betCost + "</font>" + "元";
        betNumAndMoney.setText(Html.fromHtml(text));
    }

    /**
     * Stores the lottery id and issue number under the keys that onCreateView reads back.
     */
    public static LotteryCalculatorFragment newInstance(String lottery_id, String lottery_no) {
        LotteryCalculatorFragment fragment = new LotteryCalculatorFragment();

        //设置参数
        Bundle args = new Bundle();
        args.putString("lottery_id", lottery_id);
        args.putString("lottery_no", lottery_no);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_lottery_calculator_fragment_layout, container, false);
        // Binding comes first because initRecyclerView and setupLotteryType write to the bound
        // views.
        ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // Expects the arguments set by newInstance.
        lotteryId = arguments.getString("lottery_id");
        issueNo = arguments.getString("lottery_no");
        initRecyclerView();
        // The draw is fetched once here; later fetches come only from choosing an issue.
        fetchLotteryResult();
        return view;
    }

    //开奖结果球显示
    private void showResultBalls(LotteryResult result) {
        // The draw string holds every number, reds then blues, despite the variable name.
        String lotteryRed = result.getLotteryRes();
        // A string without a comma counts as no result and leaves the ball views unchanged.
        if (StringUtils.isEmpty(lotteryRed) || !lotteryRed.contains(",")) {
            return;
        }
        String[] lotteryNum = lotteryRed.split(",");

        // Views four to seven are hidden first and shown again only for indexes the draw has, so a
        // shorter draw leaves no stale balls; numbers past the seventh are ignored.
        result4.setVisibility(View.GONE);
        result5.setVisibility(View.GONE);
        result6.setVisibility(View.GONE);
        result7.setVisibility(View.GONE);

        for (int i = 0; i < lotteryNum.length; i++) {
            if (i == 0) {
                result1.setText(lotteryNum[i]);
                result1.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 1) {
                result2.setText(lotteryNum[i]);
                result2.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 2) {
                result3.setText(lotteryNum[i]);
                result3.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 3) {
                result4.setVisibility(View.VISIBLE);
                result4.setText(lotteryNum[i]);
                result4.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 4) {
                result5.setVisibility(View.VISIBLE);
                result5.setText(lotteryNum[i]);
                result5.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
            }
            if (i == 5) {
                result6.setVisibility(View.VISIBLE);
                result6.setText(lotteryNum[i]);
                //默认红色背景
                result6.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
                //大乐透第6个是蓝球
                if (result.getLotteryId().contains(DLT)) {
                    // This checks the fetched result's id with contains rather than isSsq; an id
                    // containing neither value keeps this ball red.
                    result6.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
            if (i == 6) {
                result7.setVisibility(View.VISIBLE);
                result7.setText(lotteryNum[i]);
                //默认红色背景
                result7.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_red_bg));
                //双色球和大乐透第7个都是蓝球
                if (result.getLotteryId().contains(SSQ) || result.getLotteryId().contains(DLT)) {
                    // Index 6 is blue for either id; any other id keeps it red.
                    result7.setBackground(getContext().getResources().getDrawable(R.drawable.life_lottery_blue_bg));
                }
            }
        }
    }
}
