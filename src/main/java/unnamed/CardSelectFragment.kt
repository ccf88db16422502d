/*
 * Shows the cards that cardViewModel returns for the selectedSn argument as a vertical list, where
 * a row's action icon toggles selection and a long press drags the row. The code treats the first
 * selectedCount entries of cards as the selected block. Toggling moves a card to the edge of that
 * block, and drags are only started and accepted inside it. The adapter, the touch callback and
 * the toggle logic all share the one cards list, so each change is followed by an adapter
 * notification and a save through setCardInfoList.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class CardSelectFragment : BaseFragment() {

    // ViewModel，用于卡片相关的数据操作
    private lateinit var cardViewModel: HealthCardViewModel

    // ViewBinding，用于访问布局中的视图组件
    private lateinit var binding: FragmentCardBinding

    // 卡片选择适配器
    private lateinit var selectorAdapter: SelectorAdapter

    // 拖动排序辅助类
    private lateinit var itemTouchHelper: ItemTouchHelper

    // 当前选中卡片的数量
    private var selectedCount = 0

    // 由参数传入的 selectedSn
    private var selectedSn = ""

    // 卡片信息列表
    private var cards = ArrayList<CardInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 加载布局并初始化 ViewBinding
        binding = FragmentCardBinding.inflate(inflater, container, false)

        // 设置标题布局的初始属性
        binding.titleBar.titleView.apply {
            setText(StringResourceIds.cardSelectTitle)
        }
        // The back view finishes the host activity rather than popping this fragment.
        binding.titleBar.backView.setOnClickListener(::onCloseClick)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 ViewModel
        cardViewModel = AppContainer.getInstance().getCardViewModel()

        // 获取传入的 selectedSn
        selectedSn = arguments?.getString("selectedSn") ?: ""

        // 初始化卡片列表并计算选中卡片数量
        cards = cardViewModel.getCardInfoList(selectedSn).apply {
            // Counted once on load; after that only selectCard and deselectCard change
            // selectedCount, one step per toggle.
            selectedCount = count { it.isSelected }
        }

        // 构建卡片选择列表信息字符串
        val str = cards.joinToString(transform = ::describeCard)
        val tag = "Debug0322"
        Logger.tag(tag).log(3, "卡片选择列表 : $str")

        // 初始化拖动排序功能
        itemTouchHelper = ItemTouchHelper(DragCallback())

        // 构建卡片选择适配器对象
        selectorAdapter = SelectorAdapter()

        // 配置 RecyclerView
        binding.recyclerView.apply {
            // 设置布局管理器为线性布局（列表展示）
            layoutManager = LinearLayoutManager(requireContext())

            // 添加间距装饰器
            addItemDecoration(SpacingDecoration())
            adapter = selectorAdapter

            // 将拖动排序功能绑定到 RecyclerView
            itemTouchHelper.attachToRecyclerView(this)
        }
    }

    // 点击事件处理：选择或取消选择卡片
    private fun toggleCard(position: Int) {
        // absoluteAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being laid out or
        // removed, and this check drops such taps.
        if (position < 0 || position >= cards.size) return
        val card = cards[position]

        // 禁止取消所有卡片的选中状态
        if (card.isSelected && selectedCount == 1) {
            // Deselecting the last selected card is refused with a toast, so a toggle never leaves
            // zero selections.
            ToastUtil.show(requireContext(), StringResourceIds.keepOneCardTip)
            return
        }

        // The flag is flipped first, but the helpers read selectedCount before changing it, so the
        // old count marks where the selected block ends.
        card.isSelected = !card.isSelected
        if (card.isSelected) {
            selectCard(position)
        } else {
            deselectCard(position)
        }
        saveCards()
    }

    // 保存卡片列表
    private fun saveCards() {
        cardViewModel.setCardInfoList(selectedSn, cards)
    }

    // 选择时将卡片移到已选区域末尾
    private fun selectCard(position: Int) {
        // Returns without moving or counting when selectedCount already equals the list size.
        if (selectedCount == cards.size) return
        // Example: 5 cards with 2 selected at 0 and 1; selecting index 3 removes it and inserts it
        // at 2, right after the selected ones, then selectedCount becomes 3.
        val to = selectedCount
        if (position == to) {
            selectorAdapter.notifyItemChanged(position)
        } else {
            cards.removeAt(position).also { cards.add(to, it) }
            selectorAdapter.notifyItemRemoved(position)
            selectorAdapter.notifyItemInserted(to)
        }
        selectedCount++
    }

    // 取消选择时将卡片移到已选区域之后
    private fun deselectCard(position: Int) {
        if (selectedCount == 0) return
        // Example: 5 cards with 3 selected; deselecting index 0 moves it to 2, leaving the
        // still-selected cards at 0 and 1, and selectedCount drops to 2.
        val to = selectedCount - 1
        if (position == to) {
            // When the card already sits at the boundary, only its row is rebound to swap the
            // check icon.
            selectorAdapter.notifyItemChanged(position)
        } else {
            cards.removeAt(position).also { cards.add(to, it) }
            selectorAdapter.notifyItemRemoved(position)
            selectorAdapter.notifyItemInserted(to)
        }
        selectedCount--
    }

    // 关闭按钮点击事件处理
    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    // RecyclerView Item 间距装饰器
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each side gets 10dp horizontally and 4dp vertically, so neighbouring rows end up 8dp
            // apart (4 + 4).
            val horizontal = DensityUtil.dp2px(10f)
            val vertical = DensityUtil.dp2px(4f)
            outRect.left = horizontal
            outRect.right = horizontal
            outRect.top = vertical
            outRect.bottom = vertical
        }
    }

    // 拖动排序回调类
    inner class DragCallback : ItemTouchHelper.Callback() {
        /**
         * Drags start only from the long-click listener in CardViewHolder, which limits them to
         * selected cards.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // A grid allows four directions, a list (as set up here) only up and down, and a null
            // manager none; swipe flags are 0.
            val dragFlags = when (recyclerView.layoutManager) {
                is GridLayoutManager -> {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                }

                null -> 0

                else -> {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
            }
            return makeMovementFlags(dragFlags, 0)
        }

        /**
         * Accepting only targets inside the selected block stops a selected card from being
         * dropped among unselected ones.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = target.absoluteAdapterPosition < selectedCount

        override fun onMoved(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            fromPos: Int,
            target: RecyclerView.ViewHolder,
            toPos: Int,
            x: Int,
            y: Int
        ) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
            // 交换列表中的卡片位置
            Collections.swap(cards, fromPos, toPos)
            // Saves after each swap, so every accepted drag step is persisted at once.
            saveCards()
            // 通知 RecyclerView 数据集发生变化
            selectorAdapter.notifyItemMoved(fromPos, toPos)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
    }

    // RecyclerView 适配器类
    inner class SelectorAdapter : RecyclerView.Adapter<CardViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            // 加载卡片布局文件
            val view =
                LayoutInflater.from(requireContext()).inflate(LayoutRes.itemCardSelector, parent, false)
            return CardViewHolder(view)
        }

        override fun getItemCount(): Int = cards.size // 返回卡片数量

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            val item = cards[position]
            holder.iconView.setImageResource(item.icon)
            holder.titleView.setText(item.name)
            // The action icon mirrors isSelected, which is why the toggle helpers rebind or move
            // the row after flipping it.
            val actionIcon =
                if (item.isSelected) DrawableRes.cardChecked else DrawableRes.cardUnchecked
            holder.actionView.setImageResource(actionIcon)
        }
    }

    // RecyclerView ViewHolder 类
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 卡片图标
        val iconView: AppCompatImageView = itemView.findViewById(ResourceIds2.cardIcon)

        // 卡片名称
        val titleView: AppCompatTextView = itemView.findViewById(ResourceIds2.cardName)

        // 操作按钮
        val actionView: AppCompatImageView = itemView.findViewById(ResourceIds2.cardAction)

        init {
            // Returning true consumes the long press even for unselected cards, which get no drag.
            itemView.setOnLongClickListener {
                // 长按时启动拖动排序
                if (absoluteAdapterPosition < selectedCount) {
                    itemTouchHelper.startDrag(this)
                }
                true
            }

            // 点击操作按钮时切换选中状态
            actionView.setOnClickListener {
                // The position is read at tap time, so it follows the card after earlier moves;
                // toggleCard rejects -1.
                toggleCard(absoluteAdapterPosition)
            }
        }
    }

    private fun describeCard(card: CardInfo): CharSequence {
        return "${getString(card.name)} -- ${card.type} -- ${card.isSelected}"
    }
}
